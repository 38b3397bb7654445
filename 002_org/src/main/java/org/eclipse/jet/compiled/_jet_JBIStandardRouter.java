/*
 * Generates a rules file for a routing step through the workspace ws:file tag, then writes a
 * router endpoint that loads that file. The rules file name is built from the step's local name
 * part plus ".drl". It is stored as the context variable drlFileName, which the tag's path
 * attribute refers to, so it has to be set before the tag runs. The endpoint's ruleBaseResource
 * points to the same name on the classpath.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.obrinix.utils.ObrinixUtils;

/**
 * Generates the rules file and the router endpoint for a routing step.
 */
public class _jet_JBIStandardRouter implements JET2Template {
  
	/*============================
   * Tag handler class definitions
   *============================
   */

  private static final String _jetns_ws = "org.eclipse.jet.workspaceTags";

  /*============================
   * Static Text Definitions
   *============================
   */
  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  /**
   * Describes the ws:file tag: the template attribute names the rules template, and the path
   * attribute refers to the drlFileName context variable.
   */
  private static final TagInfo _td_ws_file_35_2 = 
  new TagInfo("ws:file", //$NON-NLS-1$
              35,
              2,
              new String[] {"template","path"}, //$NON-NLS-1$ //$NON-NLS-2$
              new String[] {"templates/servicebindings/RoutingRules.jet","{$drlFileName}"}); //$NON-NLS-1$ //$NON-NLS-2$
  
  /*============================
   * Methods
   *============================
   */
  public void generate(JET2Context context, JET2Writer __out) {
    JET2Writer out = __out;
    
    /*============================
     * TEMPLATE
     *============================
     */
    org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process)context.getVariable("process");
	org.eclipse.stp.im.Step aStep = (org.eclipse.stp.im.Step)context.getVariable("step");
	
	// Manage the resolution of the ruleBase resource
    // Shape rules file name in the same way as the router endpoint name
    String drlFileName = ObrinixUtils.getStepLocalNamePart(aProcess, aStep) + ".drl";
    // This must run before doStart, because the ws:file tag resolves its path from this variable.
    context.setVariable("drlFileName",drlFileName);
    out.write(NL);
    
    /*============================
     * JET Tag: ws:file
     *============================
     */
     RuntimeTagElement _jettag_ws_file_35_2 = context.getTagFactory().createRuntimeTag(_jetns_ws,"file","ws:file",_td_ws_file_35_2);  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    // set current parent
    _jettag_ws_file_35_2.setRuntimeParent(null);
    _jettag_ws_file_35_2.setTagInfo(_td_ws_file_35_2);

    out.write("	");

    // startTag
    _jettag_ws_file_35_2.doStart(context, out);

    // Once doStart has run, doEnd completes the tag, and the ws:file tag applies its template to
    // produce the rules file at the resolved path.
    _jettag_ws_file_35_2.doEnd();

    
    out.write(NL);
	out.write(NL);
    out.write("	<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint");
    out.write(NL);
    out.write("		depends-on=\"obrinixProcessProperties\"");
    out.write(NL);
    out.write("		service=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    out.write("		endpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\"");
    out.write(NL);
    // Reuses drlFileName, so the endpoint refers to the file produced by the tag above.
    out.write("		ruleBaseResource=\"classpath:");
    out.write(drlFileName);
    out.write("\"");
    out.write(NL);
    out.write("		namespaceContext=\"#nsContext\">");
    out.write(NL);
    out.write("	</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint>");
    out.write(NL);
  }
}

/*
 * Copies the rule file named by the step's required "DroolsFile" property into the service unit,
 * then writes an endpoint that loads that file from the classpath and names the next step as its
 * default target. The same getRelativeFileName result serves as the copy target and as
 * ruleBaseResource, so the two stay in step only while both use it. After the endpoint come a list
 * with the id "assertedObjects", which the endpoint refers to, and the "dbhelper" bean that the
 * list holds.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardDroolsValidator implements JET2Template
{
  private static final String _jetns_ws = "org.eclipse.jet.workspaceTags"; //$NON-NLS-1$

  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  /**
   * Describes the copyFile tag: the source is the project-relative path under the current project
   * in the workspace, and the target is the service-unit-relative name. Both come from context
   * variables.
   */
  private static final TagInfo _td_ws_copyFile_41_2 = new TagInfo(
    "ws:copyFile", //$NON-NLS-1$
    41,
    2,
    new String[]
      {
        "src", "srcContext", "target", //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
      },
    new String[]
      {
        "{$org.eclipse.jet.resource.project.name}/{$relativeFileNameToProject}", "workspace", //$NON-NLS-1$ //$NON-NLS-2$
        "{$relativeFileNameToServiceUnit}", //$NON-NLS-1$
      });

  public _jet_JBIStandardDroolsValidator()
  {
    super();
  }

  public void generate(JET2Context context, JET2Writer __out)
  {
    JET2Writer out = __out;
    final org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context
        .getVariable("process"); //$NON-NLS-1$
    final Step aStep = (Step) context.getVariable("step"); //$NON-NLS-1$

    Step destinationStep = null;
    if (! aStep.getSourceTransitions().isEmpty())
    {
      destinationStep = aStep.getSourceTransitions().get(0)
          .getTarget();
    }
    // Copy required files
    String fileNameRelativeToProject = JBIJetUtils
        .getRequiredPropertyValue(aStep, "DroolsFile");
    // Must come before doStart, since the tag's attributes read these two variables.
    context.setVariable("relativeFileNameToProject",
      fileNameRelativeToProject);

    context.setVariable("relativeFileNameToServiceUnit", JBIJetUtils
        .getRelativeFileName(fileNameRelativeToProject));
    out.write("\t");
    RuntimeTagElement _jettag_ws_copyFile_41_2 = context.getTagFactory()
        .createRuntimeTag(
          "org.eclipse.jet.workspaceTags", "copyFile", "ws:copyFile", _td_ws_copyFile_41_2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // Top-level tag with an empty body: doEnd follows doStart directly.
    _jettag_ws_copyFile_41_2.setRuntimeParent(null);
    _jettag_ws_copyFile_41_2.setTagInfo(_td_ws_copyFile_41_2);
    _jettag_ws_copyFile_41_2.doStart(context, out);

    _jettag_ws_copyFile_41_2.doEnd();
    out.write(NL);

    out.write(NL);
    out.write("\t<"); //$NON-NLS-1$
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint"); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\tdepends-on=\"obrinixProcessProperties\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\tservice=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\tendpoint=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    // Whatever name getRelativeFileName returns, say "check.drl", appears here as
    // "classpath:check.drl", the same name used as the copy target.
    out.write("\t\truleBaseResource=\"classpath:"); //$NON-NLS-1$
    out.write(JBIJetUtils
        .getRelativeFileName(fileNameRelativeToProject));
    out.write("\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\tnamespaceContext=\"#nsContext\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\tassertedObjects=\"#assertedObjects\""); //$NON-NLS-1$
    out.write(NL);
    // destinationStep is the target of the first outgoing transition and stays null when the step
    // has none.
    out.write("\t\tdefaultTargetService=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,
      destinationStep));
    out.write("\">"); //$NON-NLS-1$
    out.write(NL);
    out.write(NL);
    out.write("\t");
    out.write(NL);
    out.write("\t</"); //$NON-NLS-1$
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":endpoint>"); //$NON-NLS-1$
    out.write(NL);

    out.write("\t");
    out.write(NL);
    // The endpoint refers to this list as "#assertedObjects"; its single entry points at the
    // dbhelper bean declared just after it.
    out.write("\t<util:list id=\"assertedObjects\">");
    out.write(NL);
    out.write("\t\t<ref bean=\"dbhelper\"/>");
    out.write(NL);
    out.write("\t</util:list>");
    out.write(NL);
    out.write("\t");
    out.write(NL);
    out.write("\t<bean id=\"dbhelper\" class=\"org.obrinix.smx.helpers.DbHelper\">");
    out.write(NL);
    out.write("\t</bean>");
    out.write(NL);

  }
}

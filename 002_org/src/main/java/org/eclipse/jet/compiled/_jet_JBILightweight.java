/*
 * Writes an activationSpec element wrapping a bean for the step's service binding, then copies the
 * resource files that binding lists into the service unit. The binding from getRightStepBinding
 * drives three things: the bean's class, the property maps whose evaluated text forms the bean
 * body, and the copy resources. For each copy resource the template sets two path variables in the
 * context and then runs the workspace copyFile tag, whose src and target attributes read those
 * variables.
 */
package org.eclipse.jet.compiled;

import java.util.List;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.eclipse.stp.im.ServiceBinding;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.CopyResource;
import org.obrinix.im.out.jbi.smx.utils.IPropertyMap;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/** 
 * JET-compiled JET2 tag file.
 */

public class _jet_JBILightweight implements JET2Template
{

  private static final String NL = System.getProperty("line.separator");
  /**
   * Static description of the copyFile tag; src and target are expressions over context variables,
   * so they resolve afresh for each resource in the loop below, with src read from the workspace
   * under the current project's name.
   */
  private static final TagInfo copyFileTagInfo = new TagInfo("ws:copyFile",
      65,
      2,
      new String[] { "src", "srcContext", "target" },
      new String[] { "{$org.eclipse.jet.resource.project.name}/{$relativeFileNameToProject}", "workspace", "{$relativeFileNameToServiceUnit}" });

  public _jet_JBILightweight()
  {
    super();
  }
  
  /**
   * Namespace under which the tag factory looks up the copyFile tag.
   */
  private static final String workspaceTagsNamespace = "org.eclipse.jet.workspaceTags";
  
  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;

org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
Step aStep = (Step) context.getVariable("step");

Step destinationStep = null;
if(!(aStep.getSourceTransitions()).isEmpty())
	destinationStep = aStep.getSourceTransitions().get(0).getTarget();

ServiceBinding binding = JBIJetUtils.getRightStepBinding(aStep);

    out.write(NL);
    out.write("<sm:activationSpec componentName=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess,aStep));
    out.write("\" ");
    out.write(NL);
    out.write("\t\t\t\t   service=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\t\t   ");
    // With no outgoing transition the destinationService attribute is left out and only the
    // closing ">" is written.
    out.write( (destinationStep != null) ? "destinationService=\"" + ObrinixUtils.getStepNameInProcess(aProcess,destinationStep) + "\">" : ">");
    out.write(NL);
    out.write(NL);
    out.write("  \t  <sm:component>");
    out.write(NL);
    out.write("\t   <bean xmlns=\"http://xbean.org/schemas/spring/1.0\" ");
    out.write(NL);
    out.write("\t   \t\t class=\"");
    out.write(JBIJetUtils.getLightweightClassForServiceBinding(binding, aStep));
    out.write("\" depends-on=\"obrinixProcessProperties\">");
    out.write(NL);


// Each map evaluates against the step to one text section, written as its own line of the bean
// body in list order.
List<IPropertyMap> configuredProperties = JBIJetUtils.getCodeGeneratorPropertyMap(binding);
String pSection = null;

for (IPropertyMap pMap : configuredProperties) {
	pSection = pMap.eval(aStep);

    out.write("\t   \t   \t\t");
    out.write(pSection);
    out.write(NL);

}

    out.write("\t\t\t");
    out.write(NL);
    out.write("       </bean>");
    out.write(NL);
    out.write("      </sm:component>");
    out.write(NL);
    out.write("    </sm:activationSpec>");
    out.write(NL);

// Runs after the activationSpec is closed, so copying adds no text inside the element; each
// resource names the step property that holds its project-relative path.
for (CopyResource copyResource : JBIJetUtils.getCodeGeneratorCopyResources(binding)) {
	String fileNameRelativeToProject=JBIJetUtils.getRequiredPropertyValue(aStep, copyResource.getImProperty());

// Both variables must be set before doStart, because copyFileTagInfo's src and target read them;
// each iteration overwrites the previous values.
context.setVariable("relativeFileNameToProject",fileNameRelativeToProject);
context.setVariable("relativeFileNameToServiceUnit", JBIJetUtils.getRelativeFileName(fileNameRelativeToProject));

    out.write("\t");

// copies the resource file into the service unit
RuntimeTagElement tag = context.getTagFactory().createRuntimeTag(workspaceTagsNamespace, "copyFile", "ws:copyFile", copyFileTagInfo);
// The tag has no enclosing tag; doStart gets the original writer and doEnd completes it, one start
// and end pair per resource.
tag.setRuntimeParent(null);
tag.setTagInfo(copyFileTagInfo);
tag.doStart(context, __out);
tag.doEnd();

    out.write(NL);

}

  }
}

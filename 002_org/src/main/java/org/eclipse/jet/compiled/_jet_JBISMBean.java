/*
 * Emits the configuration for one bean-backed step: an endpoint that points at a bean, then the
 * bean, then a workspace copy of each file the step's binding lists. The binding chosen for the
 * step drives everything after the endpoint. It supplies the bean class and the property sections,
 * decides whether a namespace map and an exchange target are written, and lists the resources to
 * copy. The copy loop passes file names to the copyFile tag through context variables, so it must
 * set them before each tag runs.
 */
package org.eclipse.jet.compiled;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

public class _jet_JBISMBean implements JET2Template
{
  private static final String _jetns_ws = "org.eclipse.jet.workspaceTags"; //$NON-NLS-1$

  private static final String NL = System.getProperty("line.separator"); //$NON-NLS-1$

  /**
   * Fixed description of the copyFile tag. src joins the project name variable with
   * relativeFileNameToProject and is read in the workspace context, and target is
   * relativeFileNameToServiceUnit. Both come from context variables.
   */
  private static final TagInfo _td_ws_copyFile_96_2 = new TagInfo(
    "ws:copyFile", //$NON-NLS-1$
    96,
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

  public _jet_JBISMBean()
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

    ServiceBinding binding = JBIJetUtils
        .getRightStepBinding(aStep);

    // Links the endpoint to its bean: a local name part "Order" gives the id "OrderBean", and the
    // endpoint's bean attribute becomes "#OrderBean".
    String referredBean = ObrinixUtils
        .getStepLocalNamePart(aProcess, aStep)
        + "Bean";
    out.write(NL);
    out.write("<bean:endpoint  service=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
    out.write("\" "); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\t\t\tdepends-on=\"obrinixProcessProperties\""); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\t\t\tendpoint=\""); //$NON-NLS-1$
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
    out.write("\" "); //$NON-NLS-1$
    out.write(NL);
    out.write("\t\t\t\tbean=\"#"); //$NON-NLS-1$
    out.write(referredBean);
    out.write("\"/>");
    out.write(NL);
    out.write(NL);

    out.write("<bean id=\"");
    out.write(referredBean);
    out.write("\" class=\"");
    out.write(JBIJetUtils
        .getBeanClassForServiceBinding(binding, aStep));
    out.write("\">");
    out.write(NL);

    // Each IPropertyMap evaluates against the step to a ready-made text section, written one per
    // line in list order; an empty list leaves the bean with no such lines.
    List<IPropertyMap> configuredProperties = JBIJetUtils
        .getCodeGeneratorPropertyMap(binding);

    String pSection = null;
    Iterator<IPropertyMap> iterator = configuredProperties.iterator();
    while (iterator.hasNext())
    {
      IPropertyMap pMap = iterator.next();
      pSection = pMap.eval(aStep);

      out.write("\t   \t   \t\t");
      out.write(pSection);
      out.write(NL);

    }

    // Map generation if required
    if (JBIJetUtils.isRequiredNamespaceMapForBinding(binding))
    {
      Map<String, String> namespaceMap = JBIJetUtils.getNamespaceMap();
      out.write("\t\t\t<property name=\"namespaceMap\">");
      out.write(NL);
      out.write("\t\t\t\t<map>");
      out.write(NL);

      for (String prefixNs : namespaceMap.keySet())
      {
        out.write("\t\t\t\t<entry key=\"");
        out.write(prefixNs);
        out.write("\"> ");
        out.write(NL);
        out.write("                \t<value>");
        out.write(namespaceMap.get(prefixNs));
        out.write("</value> ");
        out.write(NL);
        out.write("            \t</entry> \t\t");
        out.write(NL);
      }
      out.write("\t\t\t\t</map>");
      out.write(NL);
      out.write("\t\t\t</property>");
      out.write(NL);

    }

    // Destination
    if (JBIJetUtils.injectDestinationAsExchangeTarget(binding)
        && destinationStep != null)
    {
      out.write("\t\t\t<property name=\"target\">");
      out.write(NL);

      out
          .write("\t\t\t\t<bean class=\"org.apache.servicemix.bean.support.ExchangeTarget\">");
      out.write(NL);

      String destinationUri = "service:"
          + ObrinixUtils.getNameSpaceForProcess(aProcess) + ":"
          + ObrinixUtils.getStepLocalNamePart(aProcess, destinationStep);
      out.write("\t\t\t\t\t<property name=\"uri\" value=\"");
      out.write(destinationUri);
      out.write("\"/>");
      out.write(NL);

      out.write("\t\t\t\t</bean>");
      out.write(NL);
      out.write("\t\t\t</property>");
      out.write(NL);

    }


    out.write("</bean>");
    out.write(NL);

    // Copy files
    String fileNameRelativeToProject;
    // Runs after the bean is closed; each copy resource names an IM property whose required value
    // is a project-relative path.
    for (CopyResource copyResource : JBIJetUtils
        .getCodeGeneratorCopyResources(binding))
    {
      fileNameRelativeToProject = JBIJetUtils
          .getRequiredPropertyValue(aStep,
              copyResource.getImProperty());
      // Both variables must be set before doStart because the tag's src and target attributes
      // refer to them; each pass overwrites the previous resource's values.
      context.setVariable("relativeFileNameToProject",
        fileNameRelativeToProject);

      context.setVariable("relativeFileNameToServiceUnit", JBIJetUtils
          .getRelativeFileName(fileNameRelativeToProject));
      out.write("\t");
      RuntimeTagElement _jettag_ws_copyFile_96_2 = context.getTagFactory()
          .createRuntimeTag(
            "org.eclipse.jet.workspaceTags", "copyFile", "ws:copyFile", _td_ws_copyFile_96_2); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // No enclosing tag, and doEnd follows doStart directly, so the tag has an empty body.
      _jettag_ws_copyFile_96_2.setRuntimeParent(null);
      _jettag_ws_copyFile_96_2.setTagInfo(_td_ws_copyFile_96_2);
      _jettag_ws_copyFile_96_2.doStart(context, out);

      _jettag_ws_copyFile_96_2.doEnd();
      out.write(NL);
    }

  }
}

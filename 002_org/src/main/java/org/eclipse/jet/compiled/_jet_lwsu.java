/*
 * Writes the Spring beans XML for one non-standard service unit, which main places as
 * servicemix.xml inside that unit's folder. It reads the "process", "su" and
 * "processServiceUnitsMap" context variables that main sets. It then declares three namespaces, a
 * property placeholder bean and one JNDI bean per datasource, and wraps an include of each step's
 * binding template in the unit's activation specs. The per-step "templateName" and "step"
 * variables are overwritten on each pass, so an included template sees only the values set for its
 * own step.
 */
package org.eclipse.jet.compiled;

import java.util.List;
import java.util.Map;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_lwsu implements JET2Template {
  private static final String CONTROL_TAGS_NS = "org.eclipse.jet.controlTags";

  private static final String NL = System.getProperty("line.separator");

  /**
   * The include path "{$templateName}" is resolved from the context when the tag starts, which is
   * why generate sets that variable just before each include.
   */
  private static final TagInfo INCLUDE_TAG_INFO = new TagInfo("c:include",
      71,
      4,
      new String[] { "template" },
      new String[] { "{$templateName}" }
  );

  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;
    org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");

    String su = (String) context.getVariable("su");
    String suNameSpacePrefix = JBIJetUtils.getServiceUnitNameSpacePrefix(su);
    String suNameSpaceURI = JBIJetUtils.getServiceUnitNameSpaceURI(su);
    // Published before the includes run, as stdsu does, so the included binding templates read
    // this unit's prefix.
    context.setVariable("suNameSpacePrefix", suNameSpacePrefix);

    Map<String, List<Step>> processServiceUnitsMap = (Map<String, List<Step>>) context.getVariable("processServiceUnitsMap");
    // The unit name must be a key of the map, since the step loop below iterates the list found
    // for it.
    List<Step> stepsForSU = processServiceUnitsMap.get(su);

    out.write("<beans xmlns:");
		out.write(JBIJetUtils.getRuntimeNameSpacePrefix());
		out.write("=\"");
		out.write(JBIJetUtils.getRuntimeNameSpaceURI());
		out.write("\"");
		out.write(NL);
		out.write("\t   xmlns:");
		out.write(suNameSpacePrefix);
		out.write("=\"");
		out.write(suNameSpaceURI);
		out.write("\"");
		out.write(NL);
		out.write("\t   xmlns:");
		out.write(JBIJetUtils.getNamespacePrefix(aProcess));
		out.write("=\"");
		out.write(JBIJetUtils.getNamespaceURI(aProcess));
		out.write("\">");
		out.write(NL);
		out.write("\t\t");
		out.write(NL);
		out.write("\t\t<classpath>");
		out.write(NL);
		out.write("\t\t\t<location>.</location>");
		out.write(NL);
		out.write("\t\t</classpath>");
		out.write(NL);
		out.write("\t   ");
		out.write(NL);
		out.write("\t\t<bean id=\"obrinixProcessProperties\"");
		out.write(NL);
		out.write("\t\t\tclass=\"org.springframework.beans.factory.config.PropertyPlaceholderConfigurer\">");
		out.write(NL);
		// Beans in this file can use placeholders filled from the property file named by
		// getPropertyFileName, which the placeholder configurer loads from the classpath.
		out.write("\t\t<property name=\"location\" value=\"classpath:");
		out.write(ObrinixUtils.getPropertyFileName(aProcess));
		out.write("\"/>");
		out.write(NL);
		out.write("\t\t</bean>");
		out.write(NL);
		out.write(NL);
    
    List<String> jndiDatasourcesNames = JBIJetUtils.getJndiDatasourceNames(stepsForSU);
    // Each datasource name becomes a JndiObjectFactoryBean whose id is the name, looked up under
    // java:comp/env/jdbc/, so "ordersDs" is looked up as "java:comp/env/jdbc/ordersDs".
    for(String jndiDsName : jndiDatasourcesNames){
           out.write("\t\t\t<bean id=\"");
		out.write(jndiDsName);
		out.write("\" class=\"org.springframework.jndi.JndiObjectFactoryBean\"> ");
		out.write(NL);
		out.write("\t\t\t\t<property name=\"jndiName\" value=\"java:comp/env/jdbc/");
		out.write(jndiDsName);
		out.write("\"/> ");
		out.write(NL);
		out.write("\t\t\t</bean>\t\t");
		out.write(NL);

    }
    
    out.write("\t   <sm:serviceunit id=\"jbi\">");
    out.write(NL);
    out.write("\t\t\t<sm:activationSpecs>");
    out.write(NL);
    // Include the binding template of each step
    for (Step aStep : stepsForSU) {
                // The template to include is chosen from the binding that getRightStepBinding
                // returns for this step.
                String templateName = JBIJetUtils.getJetTemplateForServiceBinding(JBIJetUtils.getRightStepBinding(aStep)); 
            context.setVariable("templateName", templateName);
            context.setVariable("step", aStep);
                    {
        final RuntimeTagElement __parent = context.getTagFactory().createRuntimeTag(
            CONTROL_TAGS_NS,
            "include",
            "c:include",
            INCLUDE_TAG_INFO
        );
        // A null runtime parent makes the include top level; starting and ending the tag writes
        // the included output to the same writer, between the activationSpecs tags.
        __parent.setRuntimeParent(null);
        __parent.setTagInfo(INCLUDE_TAG_INFO);
        __parent.doStart(context, out);
        __parent.doEnd();
    } 
    
    }

    // The closing tags follow every step's include; with an empty step list the activationSpecs
    // element is written empty.
    out.write("\t\t\t</sm:activationSpecs>");
    out.write(NL);
    out.write("\t</sm:serviceunit>");
    out.write(NL);

    out.write("</beans>");

  }
}

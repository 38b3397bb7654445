/*
 * Writes the Spring beans XML for one standard service unit, which main places as xbean.xml in the
 * unit's folder. It reads "process", "su" and "processServiceUnitsMap" from the context. It writes
 * an XML declaration, a beans header binding four namespaces, a property placeholder bean, one
 * JNDI bean per datasource and an include of each step's binding template. When the unit needs it,
 * a namespace-context element listing every prefix from getNamespaceMap follows the steps, just
 * before the closing beans tag.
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

public class _jet_stdsu implements JET2Template {
  private static final String CONTROL_TAGS_NS = "org.eclipse.jet.controlTags";

  private static final String NL = System.getProperty("line.separator");

  /**
   * {$templateName} is read when the include tag starts, so the loop sets that variable, and
   * "step" for the included template, before each include.
   */
  private static final TagInfo INCLUDE_TAG_INFO = new TagInfo("c:include",
      68,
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
                
        // Shared through the context so that included binding templates can use the same prefix
        // the header binds to suNameSpaceURI.
        context.setVariable("suNameSpacePrefix", suNameSpacePrefix);

                
        Map<String,List<Step>> processServiceUnitsMap = (Map<String,List<Step>>) context.getVariable("processServiceUnitsMap");
        // su must be a key of the map, since the step loop iterates the list found for it.
        List<Step> stepsForSU = processServiceUnitsMap.get(su);

                out.write("<?xml version=\"1.0\"?>");
                out.write(NL);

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
				out.write("\"");
				out.write(NL);
				out.write("\t   xmlns:util=\"http://www.springframework.org/schema/util\">");
				out.write(NL);
                    out.write(NL);
				out.write("\t\t<bean id=\"obrinixProcessProperties\"");
				out.write(NL);
				out.write("\t\t\tclass=\"org.springframework.beans.factory.config.PropertyPlaceholderConfigurer\">");
				out.write(NL);
				out.write("\t\t<property name=\"location\" value=\"classpath:");
				out.write(ObrinixUtils.getPropertyFileName(aProcess));
				out.write("\"/>");
				out.write(NL);
				out.write("\t\t</bean>");
        out.write(NL);
				out.write("\t\t");
				out.write(NL);
    
    // Each datasource name becomes a bean with that id, looked up under java:comp/env/jdbc/
    // followed by the name.
    List<String> jndiDatasourcesNames = JBIJetUtils.getJndiDatasourceNames(stepsForSU);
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
    out.write(NL);
    // Include the binding template of each step
    for (Step aStep : stepsForSU) {
                // The binding returned by getRightStepBinding decides which template is included
                // for the step.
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
        // Included at top level, so the template writes into the same writer right after the
        // datasource beans.
        __parent.setRuntimeParent(null);
        __parent.setTagInfo(INCLUDE_TAG_INFO);
        __parent.doStart(context, out);
        __parent.doEnd();
    } 
    
    }

        // The namespace-context element, with id nsContext, is written only for units that
        // isRequiredNamespaceContext accepts, and it uses the unit's own prefix for its tags.
        if( JBIJetUtils.isRequiredNamespaceContext(su) ) {
        Map<String,String> namespaceMap = JBIJetUtils.getNamespaceMap();
        
		out.write("\t\t");
		out.write("<");
		out.write(suNameSpacePrefix);
		out.write(":namespace-context id=\"nsContext\">");
		out.write(NL);
		out.write("  \t\t\t");
		out.write("<");
		out.write(suNameSpacePrefix);
		out.write(":namespaces>");
		out.write(NL);
		// One namespace element per map entry: prefix "ns1" mapped to a URI writes <p:namespace
		// prefix="ns1">URI</p:namespace>, where p is suNameSpacePrefix.
		for (String prefixNs : namespaceMap.keySet()) { 
		out.write("\t\t\t");
		out.write("<");
		out.write(suNameSpacePrefix);
		out.write(":namespace");
		out.write(" prefix=\"");
		out.write(prefixNs);
		out.write("\">");
		out.write(namespaceMap.get(prefixNs));
		out.write("</");
		out.write(suNameSpacePrefix);
		out.write(":namespace>\t\t\t");
		out.write(NL);
		} 
		out.write("  \t\t\t");
		out.write("</");
		out.write(suNameSpacePrefix);
		out.write(":namespaces>");
		out.write(NL);
		out.write("\t\t");
		out.write("</");
		out.write(suNameSpacePrefix);
		out.write(":namespace-context>");
                out.write(NL);
        }
        out.write("</beans>");

	}
}

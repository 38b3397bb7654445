/*
 * Writes one poller element of an XML service-unit configuration for a single process step. The
 * process and step come from the context variables "process" and "step", and every setting comes
 * from the step's properties through JBIJetUtils. The tag name uses the suNameSpacePrefix context
 * variable, so that variable must be set before generate runs. Attributes are written first, in
 * call order, then a root statement bean with an optional list of sub-query beans as element
 * content.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

/** 
 * JET-compiled JET2 tag file.
 */

public class _jet_JBIJDBCPollerBindingComponent implements JET2Template
{

  /**
   * Platform line separator, so the generated XML uses the host's line endings; each out.write(NL)
   * ends one output line.
   */
  private static final String NL = System.getProperty("line.separator");//$NON-NLS-1$

  public _jet_JBIJDBCPollerBindingComponent()
  {
    super();
  }
  
  /**
   * Output order is exactly the order of the write calls, so the attribute list is closed by the "
   * >" line only after every optional attribute has been written.
   */
  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;

org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
Step aStep = (Step) context.getVariable("step");
// The target is the first outgoing transition's target; with no outgoing transitions it stays null
// and is still passed to the naming helper for targetService.
Step destinationStep = null;
if(!(aStep.getSourceTransitions()).isEmpty())
	destinationStep = aStep.getSourceTransitions().get(0).getTarget();


String rowsForEachMessage =JBIJetUtils.getOptionalPropertyValue(aStep,"RowsForEachMessage","");
// The three flags default to "true", so a step that lacks them gets all three attributes;
// Boolean.valueOf is false for anything but a case-insensitive "true", e.g. "yes" gives false and
// omits the attribute.
boolean rowNameAsAttribute =Boolean.valueOf(JBIJetUtils.getOptionalPropertyValue(aStep,"RowNameAsAttribute","true")).booleanValue();
boolean colNameAsAttribute =Boolean.valueOf(JBIJetUtils.getOptionalPropertyValue(aStep,"ColNameAsAttribute","true")).booleanValue();
boolean valueAsAttribute=Boolean.valueOf(JBIJetUtils.getOptionalPropertyValue(aStep,"ValueAsAttribute","true")).booleanValue();
// Chooses between the single datasourceName attribute and the four direct connection attributes
// below; the comparison ignores case, so "TRUE" also picks the data source.
String requireJndiDataSource = JBIJetUtils.getRequiredPropertyValue(aStep,JBIJetUtils.REQUIRE_JNDI_DATASOURCE_PROPERTY_NAME);

// Integer.valueOf throws NumberFormatException on a non-numeric value; a count of n requires
// properties SubQueries[0] through SubQueries[n-1] to exist on the step.
int numberOfSubQuery=Integer.valueOf(JBIJetUtils.getRequiredPropertyValue(aStep,"NumberOfSubQueries")).intValue();
// Both keys are rebuilt for each sub-query index in the loop below.
String subQueryNamePropertyName =null;
String subQuerySQLPropertyName=null;

    out.write(NL);
    out.write("\t\t<");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":poller");
    out.write(NL);
    out.write("\t\t\tdepends-on=\"obrinixProcessProperties\"");
    out.write(NL);
    out.write("\t\t\tservice=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\tendpoint=\"");
    out.write(ObrinixUtils.getStepLocalNamePart(aProcess,aStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\ttargetService=\"");
    out.write(ObrinixUtils.getStepNameInProcess(aProcess,destinationStep));
    out.write("\"");
    out.write(NL);
    out.write("\t\t\tdatabaseType = \"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"DatabaseType"));
    out.write("\" ");
    out.write(NL);
    out.write("\t\t\t");
    out.write(NL);
      // Any value other than a case-insensitive "true" takes the else branch and needs all four
      // connection properties.
      if(requireJndiDataSource.equalsIgnoreCase("true")){
    out.write("\t     \t\tdatasourceName = \"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,JBIJetUtils.JNDI_DATASOURCE_PROPERTY_NAME));
    out.write("\" ");
    out.write(NL);
    
    }else{
    
    out.write("\t     \t\tdriver = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"ConnectionDriver")));
    out.write("\" ");
    out.write(NL);
    out.write("\t     \t\tURL = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"ConnectionURL")));
    out.write("\"");
    out.write(NL);
    out.write("\t     \t\tuserName = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"ConnectionUser")));
    out.write("\"");
    out.write(NL);
    out.write("\t     \t\tpassword = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"ConnectionPassword")));
    out.write("\"");
    out.write(NL);
    }
    out.write("\t\t\t");
    out.write(NL);
    out.write("     \t\tperiod = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"Period")));
    out.write("\"");
    out.write(NL);
    out.write("     \t\tkeyColumn = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"KeyColumn")));
    out.write("\"");
    out.write(NL);
    out.write("     \t\tinitialKeyValue = \"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"InitialKeyValue")));
    out.write("\"");
    out.write(NL);
    out.write("     \t\tcommPointID=\"");
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"CommPointID")));
    out.write("\"");
    out.write(NL);
    
    // rowsInMessage is written only when JBIJetUtils.isValid accepts the value read above.
    if (JBIJetUtils.isValid(rowsForEachMessage)){ 
    out.write("\t\t\t\trowsInMessage =\"");
    out.write(rowsForEachMessage);
    out.write("\"");
    out.write(NL);
    }
    if (rowNameAsAttribute) { 
    out.write("\t\t\t\trowNameAsAttribute=\"true\"");
    out.write(NL);
    }
    if (colNameAsAttribute) { 
    out.write("\t\t\t\tcolumnNameAsAttribute=\"true\"");
    out.write(NL);
    }
    if (valueAsAttribute) { 
    out.write("\t\t\t\tvalueAsAttribute=\"true\"");
    out.write(NL);
    }
    // Ends the opening tag's attribute list; the root statement bean and its sub-queries follow as
    // element content.
    out.write(NL);
    out.write("\t\t >");
    out.write(NL);
    out.write("\t\t <rootStatement>");
    out.write(NL);
    out.write("\t\t\t\t<bean class=\"org.obrinix.smx.components.jdbc.StatementElement\">    ");
    out.write(NL);
    out.write("     \t\t\t\t<property name=\"name\" value=\"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,"MainQueryName"));
    out.write("\" />");
    out.write(NL);
    out.write("          \t\t\t<property name=\"sql\" value=\"");
    // The SQL is escaped before it goes into a double-quoted attribute, like the connection,
    // period and key values above. The query name, database type and data source are written
    // verbatim.
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,"MainQuerySQL")));
    out.write("\"/>");
    out.write(NL);
    out.write("\t\t\t\t\t");
    out.write(NL);
     // With a count of zero or less the subQueries property is left out entirely, so the root bean
     // holds only its name and sql.
     if(numberOfSubQuery>0) {
    out.write("\t\t\t\t\t<property name=\"subQueries\">");
    out.write(NL);
    out.write("\t\t\t\t\t<list>");
    out.write(NL);
        for(int i=0;i<numberOfSubQuery;i++){
        // For i = 2 the keys are "SubQueries[2].Name" and "SubQueries[2].Sql".
        subQueryNamePropertyName = new StringBuilder("SubQueries[").append(i).append("].Name").toString();
        subQuerySQLPropertyName = new StringBuilder("SubQueries[").append(i).append("].Sql").toString();
    out.write("\t\t\t\t");
    out.write(NL);
    out.write("\t\t\t\t\t\t<bean class=\"org.obrinix.smx.components.jdbc.StatementElement\">    ");
    out.write(NL);
    out.write("     \t\t\t\t\t\t<property name=\"name\" value=\"");
    out.write(JBIJetUtils.getRequiredPropertyValue(aStep,subQueryNamePropertyName));
    out.write("\" />");
    out.write(NL);
    out.write("          \t\t\t\t\t<property name=\"sql\" value=\"");
    // Each sub-query's SQL is escaped as the main SQL is, while its name is written as read.
    out.write(JBIJetUtils.escapeForXML(JBIJetUtils.getRequiredPropertyValue(aStep,subQuerySQLPropertyName)));
    out.write("\"/>");
    out.write(NL);
    out.write("\t\t\t\t\t\t</bean>");
    out.write(NL);
        }
    out.write("\t\t\t\t\t</list>");
    out.write(NL);
    out.write("\t\t\t\t\t</property>");
    out.write(NL);
    }
    // Closes the root statement bean, after its optional sub-query list.
    out.write("\t\t\t\t</bean>");
    out.write(NL);
    out.write("\t\t</rootStatement>");
    out.write(NL);
    out.write("\t\t\t\t\t");
    out.write(NL);
    out.write("\t\t");
    out.write(NL);
    out.write("\t\t</");
    out.write(context.getVariable("suNameSpacePrefix"));
    out.write(":poller>");
    out.write(NL);
  }
}

/*
 * Builds one XML endpoint element for a single process step and writes it to the JET writer. The
 * process, the step and the element prefix come from the context variables "process", "step" and
 * "suNameSpacePrefix". The name of the step's binding decides the element type. A "poller" reads
 * files from an input directory on a polling period, and a "sender" writes them to an output
 * directory. Step properties fill the attributes, and they also add any marshaler bean or
 * event-filter bean nested inside the element.
 */
package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_JBIStandardFile implements JET2Template
{
  /**
   * The platform line separator ends every generated line, so the output's line endings depend on
   * the host that runs the generator.
   */
  private static final String NL = System.getProperty("line.separator");

  public _jet_JBIStandardFile() {
    super();
  }

  /**
   * Works in one pass: it reads the context, derives endpointType, marshallerValue and
   * binaryContentType, then writes exactly one of the two branches below; all output goes to out.
   */
  public void generate(JET2Context context, JET2Writer out)  
  {
    org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");
    Step aStep = (Step) context.getVariable("step");
    org.eclipse.stp.im.Step destinationStep = null;

    // Only the first outgoing transition's target becomes the destination; a step with no
    // transitions leaves destinationStep null, and that null is passed as is to
    // getStepNameInProcess for targetService.
    if (!aStep.getSourceTransitions().isEmpty()) {
      destinationStep = aStep.getSourceTransitions().get(0).getTarget();
    }
    String bindingName = JBIJetUtils.getRightStepBinding(aStep).getName();
    // Starts as "poller", so every binding name except the file output one yields a poller; for
    // example "FileEventBindingComponent" matches neither comparison below, stays a poller and
    // sets isEventHandler.
    String endpointType = "poller";

    // All binding-name checks ignore case.
    if (bindingName.equalsIgnoreCase("JBI-FileInputBindingComponent")) {
      endpointType = "poller";
    }
    else if (bindingName.equalsIgnoreCase("JBI-FileOutputBindingComponent")) {
      endpointType = "sender";
    }

    boolean isEventHandler = bindingName.equalsIgnoreCase("FileEventBindingComponent");
    String marshallerValue = "defaultFileMarshaler";
    // The property defaults to "DefaultFileMarshaller"; only a value equal, ignoring case, to
    // "BinaryFileMarshaller" switches to the binary marshaler, and any other value keeps the
    // default.
    String marshallerPropertyValue = JBIJetUtils.getOptionalPropertyValue(aStep, "Marshaller", "DefaultFileMarshaller");

    if (marshallerPropertyValue.equalsIgnoreCase("BinaryFileMarshaller")) {
      marshallerValue = "binaryFileMarshaler";
    }
    // The event binding overrides whatever the Marshaller property chose, so a binary setting has
    // no effect on event handlers.
    if (isEventHandler)
      marshallerValue = "eventMarshaller";
    // Only written out when the binary marshaler is selected; defaults to "text/plain".
    String binaryContentType = JBIJetUtils.getOptionalPropertyValue(aStep, "binaryContentType", "text/plain");
    out.write(NL);
    // Event handlers always arrive in this branch, because their binding never sets endpointType
    // to "sender".
    if (endpointType.equalsIgnoreCase("poller")) {
      out.write("\t\t<");
      out.write(context.getVariable("suNameSpacePrefix"));
      out.write(":");
      out.write(endpointType);
      out.write(NL);
      out.write("\t\t\tdepends-on=\"obrinixProcessProperties\"");
      out.write(NL);
      out.write("\t\t\tservice=\"");
      out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tendpoint=\"");
      out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\ttargetService=\"");
      // Names the service that polled files are handed to, taken from the first transition's
      // target found above.
      out.write(ObrinixUtils.getStepNameInProcess(aProcess, destinationStep));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tfile=\"");
      // The directory and the period are read as required properties, while deleteFile falls back
      // to "true" when the step does not set it.
      out.write(JBIJetUtils.getRequiredPropertyValue(aStep, "InputDirectory"));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tdeleteFile=\"");
      out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "FlagDeletePolledFile", "true"));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tperiod=\"");
      out.write(JBIJetUtils.getRequiredPropertyValue(aStep, "PollingPeriod"));
      out.write("\"");
      out.write(NL);
      out.write("\t\t >");
      out.write(NL);

      // For a plain poller, only the binary choice writes a marshaler property; with the default
      // marshaller, no marshaler element is emitted at all.
      if (!isEventHandler) {
        if (marshallerValue.equalsIgnoreCase("binaryFileMarshaler")) {
          out.write("\t\t\t\t<property name=\"marshaler\">");
          out.write(NL);
          out.write("\t\t\t\t \t<bean class=\"org.apache.servicemix.components.util.BinaryFileMarshaler\">");
          out.write(NL);
          out.write("\t\t\t\t \t\t<property name=\"contentType\" value=\"");
          out.write(binaryContentType);
          out.write("\" />");
          out.write(NL);
          out.write("\t\t\t\t \t</bean>");
          out.write(NL);
          out.write("\t\t\t\t</property>");
          out.write(NL);
        }
      }
      else {
        // Event handlers get a filter bean whose rule map holds five entries, each read from a
        // step property of the same name: the name and extension rules default to "*",
        // FileMinLength to "0" and FileMaxLength to an empty value.
        out.write("\t\t\t<property name=\"filter\">");
        out.write(NL);
        out.write("            \t<bean class=\"org.obrinix.event.file.filter.ObrinixFileEventFilter\">");
        out.write(NL);
        out.write("                \t<property name=\"filterRules\">");
        out.write(NL);
        out.write("\t\t\t\t\t<map>");
        out.write(NL);
        out.write("\t\t\t\t\t\t<entry key=\"ExtensionIs\"> ");
        out.write(NL);
        out.write("                \t\t\t<value>");
        out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "ExtensionIs", "*"));
        out.write("</value> ");
        out.write(NL);
        out.write("            \t\t\t</entry>");
        out.write(NL);
        out.write("            \t\t\t");
        out.write(NL);
        out.write("            \t\t\t<entry key=\"FileNameStartWith\"> ");
        out.write(NL);
        out.write("                \t\t\t<value>");
        out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "FileNameStartWith", "*"));
        out.write("</value> ");
        out.write(NL);
        out.write("            \t\t\t</entry>  \t\t");
        out.write(NL);
        out.write(NL);
        out.write("\t\t\t\t\t\t<entry key=\"FileNameEndWith\"> ");
        out.write(NL);
        out.write("                \t\t\t<value>");
        out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "FileNameEndWith", "*"));
        out.write("</value> ");
        out.write(NL);
        out.write("            \t\t\t</entry>");
        out.write(NL);
        out.write("\t\t\t\t\t\t");
        out.write(NL);
        out.write("\t\t\t\t\t\t<entry key=\"FileMinLength\"> ");
        out.write(NL);
        out.write("                \t\t\t<value>");
        out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "FileMinLength", "0"));
        out.write("</value> ");
        out.write(NL);
        out.write("            \t\t\t</entry>");
        out.write(NL);
        out.write("\t\t\t\t");
        out.write(NL);
        out.write("\t\t\t\t\t\t<entry key=\"FileMaxLength\"> ");
        out.write(NL);
        out.write("                \t\t\t<value>");
        out.write(JBIJetUtils.getOptionalPropertyValue(aStep, "FileMaxLength", ""));
        out.write("</value>");
        out.write(NL);
        out.write("            \t\t\t</entry>");
        out.write(NL);
        out.write("\t\t\t\t\t");
        out.write(NL);
        out.write("\t\t\t\t\t</map>");
        out.write(NL);
        out.write("\t\t\t\t\t</property> ");
        out.write(NL);
        out.write("            \t</bean>");
        out.write(NL);
        out.write("        \t</property>");
        out.write(NL);
        out.write("        ");
        out.write(NL);
        // The event marshaler's signalEndpointURI is the step's own service name, the same value
        // written into the service attribute of the opening tag.
        out.write("\t\t\t<property name=\"marshaler\">");
        out.write(NL);
        out.write("        \t\t<bean class=\"org.obrinix.event.file.marshaller.ObrinixFileEventDynamicMarshaller\">");
        out.write(NL);
        out.write("        \t\t\t<property name=\"signalEndpointURI\" ");
        out.write(NL);
        out.write("        \t\t\t\t\t\t\t\tvalue=\"");
        out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
        out.write("\" />");
        out.write(NL);
        out.write("        \t\t");
        out.write(NL);
        out.write("        \t\t</bean>");
        out.write(NL);
        out.write("      \t\t</property>");
        out.write(NL);
      }
      // The closing tag repeats the prefix and endpointType, so it always matches the opening tag
      // written at the start of this branch.
      out.write("\t\t</");
      out.write(context.getVariable("suNameSpacePrefix"));
      out.write(":");
      out.write(endpointType);
      out.write(">");
      out.write(NL);
    }
    else
    {
      // The sender element has no targetService, period or deleteFile; OutputDirectory and
      // AppendContent are both required properties.
      out.write("\t\t<");
      out.write(context.getVariable("suNameSpacePrefix"));
      out.write(":");
      out.write(endpointType);
      out.write(NL);
      out.write("\t\t\tdepends-on=\"obrinixProcessProperties\"");
      out.write(NL);
      out.write("\t\t\tservice=\"");
      out.write(ObrinixUtils.getStepNameInProcess(aProcess, aStep));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tendpoint=\"");
      out.write(ObrinixUtils.getStepLocalNamePart(aProcess, aStep));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tdirectory=\"");
      out.write(JBIJetUtils.getRequiredPropertyValue(aStep, "OutputDirectory"));
      out.write("\"");
      out.write(NL);
      out.write("\t\t\tappend=\"");
      out.write(JBIJetUtils.getRequiredPropertyValue(aStep, "AppendContent"));
      out.write("\"\t\t\t");
      out.write(NL);
      out.write("\t\t >");
      out.write(NL);
      // Only the binary choice writes anything here. It uses the lenient binary marshaler class,
      // unlike the poller branch. "eventMarshaller" never reaches this point because event
      // bindings always take the poller branch.
      if (!marshallerValue.equalsIgnoreCase("defaultFileMarshaler")) {
        if (marshallerValue.equalsIgnoreCase("binaryFileMarshaler")) {
          out.write("\t\t \t");
          out.write(NL);
          out.write("\t\t \t <property name=\"marshaler\">");
          out.write(NL);
          out.write("      \t\t\t\t<bean class=\"org.apache.servicemix.components.util.LenientBinaryFileMarshaler\">");
          out.write(NL);
          out.write("      \t\t\t\t\t<property name=\"contentType\" value=\"");
          out.write(binaryContentType);
          out.write("\" />");
          out.write(NL);
          out.write("      \t\t\t\t</bean>");
          out.write(NL);
          out.write("   \t\t\t </property>");
          out.write(NL);
        }
      }
      // Writes whitespace-only lines before the closing tag; they change the layout of the output
      // but not its XML content.
      out.write("\t\t\t\t");
      out.write(NL);
      out.write("\t\t");
      out.write(NL);
      // Closes the sender element with the same prefix and endpointType used to open it.
      out.write("\t\t</");
      out.write(context.getVariable("suNameSpacePrefix"));
      out.write(":");
      out.write(endpointType);
      out.write(">");
      out.write(NL);
    }
  }
}

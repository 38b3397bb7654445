/*
 * Writes the parameters of the "process" context variable as key=value lines, one per entry of its
 * "im.process.parameters" map property, for main's properties file.
 */
package org.eclipse.jet.compiled;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.MapProperty;
import org.eclipse.stp.im.Property;

public class _jet_properties implements JET2Template {
	private static final String NL = System.getProperty("line.separator");
	
		public void generate(final JET2Context context, final JET2Writer __out)
		{
			final JET2Writer out = __out;
			org.eclipse.stp.im.Process aProcess = (org.eclipse.stp.im.Process) context.getVariable("process");

			// Get the parameter values from the im
			MapProperty processParametersMapProperty = (MapProperty)aProcess.getProperties().get("im.process.parameters");
			// A process without that property produces an empty file; an entry "timeout" with
			// value "30" writes "timeout=30".
			if (processParametersMapProperty != null) {
				EMap<String, Property> propertyMap = processParametersMapProperty.getValue();
				Property processParameterProperty = null;
				for(String key : propertyMap.keySet()){
					processParameterProperty = propertyMap.get(key);
					out.write(key);
					out.write("=");
					out.write(processParameterProperty.getValue());
					out.write(NL);
				}
			}
		}
}

package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;

public class _jet_JBIStandardEIPSplitterAggregator implements JET2Template
{

	private static final String NL = System.getProperty("line.separator");

	/**
	 * @generated
	 */
	public void generate(final JET2Context context, final JET2Writer __out)
	{
		
		final JET2Writer out = __out;

		org.eclipse.stp.im.Process aProcess =  (org.eclipse.stp.im.Process)(context.getVariable( "process" ));
		Step aStep =  (Step)(context.getVariable( "step" ));
		Step destinationStep = null;
		if (!aStep.getSourceTransitions().isEmpty())
			destinationStep = aStep.getSourceTransitions().get( 0 ).getTarget();	
		
		//look up the step's binding
		JBIJetUtils.getRightStepBinding(aStep);
		
		//Read timeout, -1 when not set
		String timeout =  JBIJetUtils.getOptionalPropertyValue( aStep, 
				"Timeout",
				"-1" );
				
		out.write( NL );
		out.write( "<" );
		out.write(context.getVariable( "suNameSpacePrefix" ));
		out.write( ":split-aggregator" );
		out.write( NL );
		out.write( "	depends-on=\"obrinixProcessProperties\"" );
		out.write( NL );
		out.write( "	service=\"" );
		out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
				aStep ) );
		out.write( "\" " );
		out.write( NL );
		out.write( "	endpoint=\"" );
		out.write( org.obrinix.utils.ObrinixUtils.getStepLocalNamePart( aProcess,
				aStep ) );
		out.write( "\"" );
		out.write( NL );
		out.write( "	aggregateElementName=\"" );
		out.write( JBIJetUtils.getOptionalPropertyValue( aStep,
			"AggregateElementName",
			"Aggregate" ) );
		out.write( "\" " );
		out.write( NL );
		out.write( "	messageElementName=\"" );
		out.write( JBIJetUtils.getOptionalPropertyValue( aStep,
			"MessageElementName",
			"Message" ) );
		out.write( "\"" );
		out.write( NL );
		if (!timeout.equalsIgnoreCase("-1")) {
			//in this case, we write it
			out.write( "	timeout=\"" );
			out.write( timeout );
			out.write( "\"" );
			out.write( NL );
		}
		out.write( "	>" );
		out.write( NL );
		out.write( "  	<eip:target>" );
		out.write( NL );
		out.write( "		<eip:exchange-target service=\"" );
		out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
				destinationStep ) );
		out.write( "\"/>" );
		out.write( NL );
		out.write( "	</eip:target>" );
		out.write( NL );
		out.write( "</" );
		out.write(context.getVariable( "suNameSpacePrefix" ));
		out.write( ":split-aggregator>" );
		out.write( NL );
	}
}

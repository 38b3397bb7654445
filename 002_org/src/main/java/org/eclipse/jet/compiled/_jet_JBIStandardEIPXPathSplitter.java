package org.eclipse.jet.compiled;

import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.stp.im.Step;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;

public class _jet_JBIStandardEIPXPathSplitter implements JET2Template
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
				
		out.write( NL );
		out.write( "<" );
		out.write(context.getVariable( "suNameSpacePrefix" ));
		out.write( ":xpath-splitter " );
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
		out.write( "	forwardAttachments=\"true\" " );
		out.write( NL );
		out.write( "	forwardProperties=\"true\"" );
		out.write( NL );
		if (aStep.getProperties().get( "aggregatorEndpoint" ) != null) {
			out.write( "	aggregatorEndpoint=\"" );
			out.write( JBIJetUtils.getRequiredPropertyValue(aStep, "aggregatorEndpoint")  );
			out.write( "\"" );
			out.write( NL );
		}	
		out.write( "	xpath=\"" );
		out.write( JBIJetUtils.getRequiredPropertyValue(aStep, "XPathExpression")  );
		out.write( "\" " );
		out.write( NL );
		
		out.write( "	namespaceContext=\"#nsContext\">" );
		out.write( NL );
		out.write( "					<eip:target>" );
		out.write( NL );
		out.write( "						<eip:exchange-target service=\"" );
		out.write( org.obrinix.utils.ObrinixUtils.getStepNameInProcess( aProcess,
				destinationStep ) );
		out.write( "\"/>" );
		out.write( NL );
		out.write( "					</eip:target>" );
		out.write( NL );
		out.write( "</" );
		out.write(context.getVariable( "suNameSpacePrefix" ));
		out.write( ":xpath-splitter>" );
		out.write( NL );
	}
}

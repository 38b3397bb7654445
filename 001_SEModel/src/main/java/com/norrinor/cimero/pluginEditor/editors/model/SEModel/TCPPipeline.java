/*
 * Models a TCP pipeline service-engine element for the editor. The constructor sets default
 * properties through a lazily built TCPModelHelper. createDescriptor exposes a name text field and
 * a destination combo box. The property getter and setter translate the destination between a
 * combo index and the name of a connected element. Validation combines local checks on name and
 * destination with the helper's own checks.
 */
package com.norrinor.cimero.pluginEditor.editors.model.SEModel;

import com.norrinor.cimero.pluginEditor.editors.model.BCModel.TCPModelHelper;

import org.obrinix.utils.ObrinixLogger;

public class TCPPipeline extends ServiceEngineModel{
	/**
	 * Component id
	 */
	private static final String ID = "TCPPIPELINE";
	/**
	 * Default name
	 */
	private static final String DEFAULTNAME = "myTCPEnricher";
	/**
	 * Destination label
	 */
	private static final String NAMEDEST = "destination service";
	private static final long serialVersionUID = 1L;
	private TCPModelHelper helper;
	
	/**
	 * 
	 * Default constructor
	 */

	public TCPPipeline(){		
		super(TCPPipeline.DEFAULTNAME,1,5);

		// Helper defaults are applied first, so the name and the empty destination set after them
		// win if the helper uses the same keys.
		this.getHelper().setDefaultProperties(this);
		
		this.setProperty("name",TCPPipeline.DEFAULTNAME); 
		this.setProperty(TCPPipeline.NAMEDEST,"");
		this.setStandard(true);
	}
	
	
	/**
	 * Builds the helper on first use, configured as input-only and not a binding component; the
	 * constructor, descriptors and validation all share this one instance.
	 */
	private TCPModelHelper getHelper(){
		if(helper==null){
			helper = new TCPModelHelper();
			helper.setInput(true);
			helper.setOutput(false);
			helper.setBindingComponent(false);
		}
		return	helper;
	}
	/*
	 * (non-Javadoc)
	 * @see com.norrinor.cimero.pluginEditor.editors.model.SEModel.ServiceEngineModel#createDescriptor()
	 */
	@Override
	protected void createDescriptor() {
		this.getHelper().setDescriptors(this);
		// Post-increment gives the name label helper string 1 and the destination label helper
		// string 2.
		int indice = 1;
		addTextDescriptor("name", getHelper().getString(indice++)+" - Name");
		String[] lstStr=getLstObjectDrawWithInputConnection();
		addComboBoxDescriptor(TCPPipeline.NAMEDEST, getHelper().getString(indice++)+" - Select the destination service", lstStr);
	}
	/*
	 * (non-Javadoc)
	 * @see com.norrinor.cimero.pluginEditor.editors.model.SEModel.ServiceEngineModel#getComponentId()
	 */
	@Override
	public final String getComponentId() {
		return TCPPipeline.ID;
	}

	/**
	 * valid the enricher
	 * @return true if the enricher is valid else false
	 */
	@Override
	public final boolean isValide(final boolean showLog) {
		String msg="";
		boolean returnResult=true,superResult=true;

		if(this.getName().compareTo("")==0){
			msg+="\n1 - Name => the enricher name cannot be null";
			returnResult=false;
		}	
		if(this.getNameFirstDestination().compareTo("")==0){
			msg+="\n4 - Destination service => the destination of this element cannot be null!";
			returnResult=false;
		}
		if(!returnResult){
			// Drops the leading newline of the first message; with only the destination missing
			// the log reads "ELEMENT NAME : x" followed by the line starting "4 - Destination
			// service".
			msg=msg.substring(1); 
			msg="ELEMENT NAME : "+getName()+"\n"+msg;
			

			if (showLog) {
				ObrinixLogger.warning(msg);
			}				
		}
		// Helper checks run even when local checks already failed, so all warnings are logged in
		// one pass.
		superResult = this.getHelper().isValide(this, showLog);
		if(returnResult &&superResult){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * get the property
	 */@Override
	public final Object getPropertyValue(final Object id) {
		// Returns the position of the current destination among elements with input connections;
		// no match yields 0, the first entry.
		if(TCPPipeline.NAMEDEST.equals(id)){
			String destinationName=getNameFirstDestination();
			String[] lstStr=getLstObjectDrawWithInputConnection();
			for(int i=0;i<lstStr.length;i++){
				if(lstStr[i].compareTo(destinationName)==0){
					return Integer.valueOf(i);
				}
			}
			return 0;	
		}else if (TCPModelHelper.BASE64_ENCODE.equals(id)){
			Object value = this.getProperty(TCPModelHelper.BASE64_ENCODE);
			// A missing or non-Integer value is replaced by 0 and stored, so the editor always
			// receives an index; an Integer falls through to the superclass.
			if(value == null || !(value instanceof Integer))
			{
				setProperty(TCPModelHelper.BASE64_ENCODE,0);
				return 0;
			}
		}else if (TCPModelHelper.BASE64_DECODE.equals(id)){
			Object value = this.getProperty(TCPModelHelper.BASE64_DECODE);
			if(value == null || !(value instanceof Integer))
			{
				setProperty(TCPModelHelper.BASE64_DECODE,0);
				return 0;
			}
		}
			return super.getPropertyValue(id);	
	}
	/*
	 * (non-Javadoc)
	 * @see com.norrinor.cimero.pluginEditor.editors.model.SEModel.ServiceEngineModel#setPropertyValue(java.lang.Object, java.lang.Object)
	 */
	@Override
	public final void setPropertyValue(final Object id, final Object value) {		
		if(id==TCPPipeline.NAMEDEST){
			// The value is a combo index: for example "2" selects lstStr[2] and rebuilds the
			// destination connection, and super then stores the index itself.
			int selecNum= Integer.parseInt(value.toString());
			String[] lstStr=getLstObjectDrawWithInputConnection();
			if(!refreshDestinationConnection(lstStr[selecNum])){
				ObrinixLogger.error("problem when created connection",new Exception());
			}

		}
		super.setPropertyValue(id,value);	
	}







	public final void resetPropertyValue(final Object id) {
		
	}
}

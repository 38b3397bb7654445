/*
 * Reads the JBI runtime's code-generation configuration and answers the lookups that generator
 * templates make while turning process models into service units, along with WSDL, workspace and
 * string helpers. initJbiConfiguration must run first. It fetches the runtime, parses the
 * runtime-specific XML into the main dom4j document, and parses each extension's XML into
 * extensionsDocument; later lookups read these static fields. Most lookups build an XPath keyed by
 * a service binding or service unit name and go through selectNode or selectNodes, which try the
 * main document before the extension documents. getRightStepBinding ties each step to this
 * runtime, and its result feeds service unit grouping and error messages.
 */
package org.obrinix.im.out.jbi.smx.utils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Node;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.stp.im.ImPackage;
import org.eclipse.stp.im.Property;
import org.eclipse.stp.im.ServiceBinding;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.eclipse.stp.im.runtime.IRuntime;
import org.eclipse.stp.im.runtime.ImRuntimeActivator;
import org.obrinix.ui.helpers.MetaDBHelper;
import org.obrinix.utils.ImPreprocessor;
import org.obrinix.utils.ObrinixJBIImPreprocessor;
import org.obrinix.utils.ObrinixUtils;
import org.obrinix.utils.wsdl.WSDLUtils;

/**
 * Holds only static members, so every lookup sees whatever configuration the last
 * initJbiConfiguration call loaded.
 */
public class JBIJetUtils {

	/**
	 * URI of the in-only message exchange pattern in the WSDL 2.0 pattern namespace.
	 */
	public static final String MEP_IN_ONLY = "http://www.w3.org/2004/08/wsdl/in-only";

	public static final String MEP_IN_OUT = "http://www.w3.org/2004/08/wsdl/in-out";
	
	/**
	 * Regex for an XML declaration, reaching the last "?>" on its line because '.' does not cross
	 * line breaks, followed by any number of CRLF pairs.
	 */
	public static final String XML_HEADER = "<\\?xml .*\\?>(\\r\\n)*";

	/**
	 * Element names of the property map kinds; getPropertyMapFromNode compares them ignoring case,
	 * while the XPath child selections match them exactly.
	 */
	public static final String PROPERTY_MAP = "property-map";
	
	public static final String MAP_PROPERTY_MAP = "map-property-map";
	
	public static final String BEAN_PROPERTY_MAP = "bean-property-map";
	
	public static final String LIST_PROPERTY_MAP = "list-property-map";



	
	// Folders to be created by the file resolver
	private static List<String> folders = new ArrayList<String>();

	// Instance of Current Runtime used to generate code
	private static IRuntime runtime = null;

	// Instance of the runtime specific descriptor
	private static Document jbiRuntimeSpecificDocument = null;
        
       
	// Map of service binding templates
	public static Map<String,String> serviceBindingsTemplateMap = new HashMap<String,String>();
        
       	// List of extensions --> Map<ext_name, Document extDoc>
	public static Map<String,Document> extensionsDocument = new HashMap<String,Document>();

	// Name of the property in are process
	public static final String SERVICE_UNIT_PROPERTY_NAME = "ServiceUnit";

	/**
	 * The one service unit name that isStandard reports as not standard, compared ignoring case.
	 */
	public static final String LW_SERVICE_UNIT = "LwContainerServiceUnit";

	// If require datasource
	public static final String REQUIRE_JNDI_DATASOURCE_PROPERTY_NAME = "RequireJndiDataSource";

	// Jndi Property name
	public static final String JNDI_DATASOURCE_PROPERTY_NAME = "JndiDataSource";

	// Retrieve the RuntimeID for this Generator
	public static String getRuntimeId() {
		// Fixed ID used to fetch the runtime in initJbiConfiguration and to pick each step's
		// binding, where it must equal the binding's im.stepbinding.runtimeID property.
		return "runtime.jbi.smx";
	}

	// initialise the configuration from runtime specific
	public static void initJbiConfiguration() throws RuntimeException {
		// Must run before any lookup, because runtime and jbiRuntimeSpecificDocument start as
		// null; any failure, including malformed XML in the main or an extension document, is
		// rethrown wrapped in a RuntimeException.
		try {
			// this is used to initialize the EMF objects and have inited all objects
			// used in code generation
			ImPackage eINSTANCE = ImPackage.eINSTANCE;

			runtime = ImRuntimeActivator.getRuntime(getRuntimeId());

			String specificRuntimeXMLString = runtime.getRuntimeSpecific();

			jbiRuntimeSpecificDocument = DocumentHelper.parseText(specificRuntimeXMLString);

			// Each extension's XML is parsed into its own document under its extension name; a
			// null map means no extension documents are added.
			Map<String,String> extensionsRuntimesSpecific = runtime.getRuntimeSpecificForExtension();
			
			if (extensionsRuntimesSpecific != null){
				for (String key : extensionsRuntimesSpecific.keySet()){
					extensionsDocument.put(key, DocumentHelper
									.parseText(extensionsRuntimesSpecific.get(key)));
				}
			}
			
			// Reset the folder
			folders.clear();

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// Private method that helps me on avoid a lot of Xpath casting or and massive
	// Operation on DOM Node
	private static Node selectNode(Document document, String xPath) {
		return document.selectSingleNode(xPath);
	}

	
	// Private method that helps me on avoid a lot of Xpath casting or and massive
	// Operation on DOM Node
	private static Node selectNode(String xPath) {
		// The main document is searched first; only when it has no match are extension documents
		// tried, in HashMap iteration order, so a main entry always hides an extension entry with
		// the same path.
		Node node = selectNode(jbiRuntimeSpecificDocument, xPath);
		if (node != null)
			return node;
		else{
			//try to search in extensions
			System.out.println ( new StringBuilder("selectNode::xpath [").append(xPath).append("] evaluation on main rutime specific has no effect ").toString());
			for (String extKey : extensionsDocument.keySet()){
				System.out.println ( new StringBuilder("selectNode::xpath [").append(xPath).append("] on runtime specific of extension [").append(extKey).append("]").toString());	
				node = selectNode(extensionsDocument.get(extKey), xPath);
				if (node != null)
					return node;
				}
			System.out.println ( " selectNode::xpath::has null value on all runtime and extensions ");
			// Null when nothing matches; the service unit lookups call valueOf on the result
			// directly, so their service-unit entry must exist in some document.
			return null;
			}
	}


	// Private method that helps me on avoid a lot of Xpath casting or and massive
	// Operation on DOM Node
	private static List<Node> selectNodes(Document document, String xPath) {
		return document.selectNodes(xPath);
	}
	

	// Private method that helps me on avoid a lot of Xpath casting or
	// and massive
	// Operation on DOM Node
	private static List<Node> selectNodes(String xPath) {
		// Same fallback as selectNode, where a match means a non-empty list.
		List<Node> nodes = selectNodes(jbiRuntimeSpecificDocument, xPath);
		if (nodes != null && nodes.size() > 0)
			return nodes;
		else{
			//try to search on extensiond document
			System.out.println ( new StringBuilder("selectNode::xpath [").append(xPath).append("] evaluation on main rutime specific has no effect ").toString());
			for (String extKey : extensionsDocument.keySet()){
				System.out.println ( new StringBuilder("selectNode::xpath [").append(xPath).append("] on runtime specific of extension [").append(extKey).append("]").toString());
				nodes = selectNodes(extensionsDocument.get(extKey), xPath);
				if (nodes != null && nodes.size() > 0)
					return nodes;
			}
			// With no match anywhere this is the result of the last document tried, which is the
			// main document's when there are no extensions.
			return nodes;
			}
	}


	// retrive that ServiceUnit Name from Serivice Binding Object
	public static String getServiceUnitNameForServiceBinding(
			ServiceBinding serviceBinding) {

		// The binding name sits between single quotes in the XPath predicate, so the mapping entry
		// is found by exact, case-sensitive name.
		String xPath = new StringBuilder(
				"/runtime-specific/service-binding-su-map/service-binding-su-map-entry[@serviceBindingName='")
				.append(serviceBinding.getName()).append("']").toString();
		Node node = selectNode(xPath);
		String suName = null;
		if (node != null) {
			// Stays null when no entry maps the binding; getServiceUnitListForProcessModels turns
			// that into an error.
			suName = node.valueOf("@serviceUnitName");
		}
		return suName;
	}

	// return list of Service Units used to generate code --> Map<SuName,List<Step>>
	public static Map<String, List<Step>> getServiceUnitListForProcessModels(
			org.eclipse.stp.im.Process aProcess) {
		// Groups the steps by the service unit their binding for this runtime maps to, keeping
		// step order inside each group: steps A and C on SU1 and B on SU2 give {SU1=[A, C],
		// SU2=[B]}.
		Map<String, List<Step>> suMap = new HashMap<String, List<Step>>();
		ServiceBinding serviceBindingForStepWithThisRuntime = null;
		String serviceUnitNameForBinding = null;

		for (Iterator iterator = aProcess.getSteps().iterator(); iterator
				.hasNext();) {
			Step step = (Step) iterator.next();
			serviceBindingForStepWithThisRuntime = getRightStepBinding(step);
			// A step without a binding for this runtime, or whose binding has no service unit
			// mapping, stops the whole grouping with an exception instead of being skipped.
			if(serviceBindingForStepWithThisRuntime  == null)
				throw new RuntimeException ( new StringBuilder( " Not found a servicebing for step [").append(step.getName()).append("] for runtime [").append(JBIJetUtils.getRuntimeId()).append("]").toString());
			serviceUnitNameForBinding = getServiceUnitNameForServiceBinding(serviceBindingForStepWithThisRuntime);
			if(serviceUnitNameForBinding == null)
				throw new RuntimeException ( new StringBuilder( " Not found a service unit for service binding [").append(serviceBindingForStepWithThisRuntime).append("] for runtime [").append(JBIJetUtils.getRuntimeId()).append("]").toString());
			
			if (suMap.containsKey(serviceUnitNameForBinding)){
				suMap.get(serviceUnitNameForBinding).add(step);
			}else{
				List<Step> stepsForSu = new ArrayList<Step>();
				stepsForSu.add(step);
				suMap.put(serviceUnitNameForBinding,stepsForSu);
			}
		}
		return suMap;
	}

	// Return the componentName for a specified Serivice Unit Name
	public static String getComponentNameForServiceUnit(String serviceUnitName) {
		// getServiceUnitBriefName, getServiceUnitNameSpaceURI and getServiceUnitNameSpacePrefix
		// use this same XPath, each reading a different attribute of the service-unit element.
		String xPath = new StringBuilder(
				"/runtime-specific/service-units/service-unit[@name='")
				.append(serviceUnitName).append("']").toString();

		Node node = selectNode(xPath);
		return node.valueOf("@componentName");
	}
	
	
	// Return the version of the process as a string, "0" if not set
	public static String getVersionAsStringForProcess(org.eclipse.stp.im.Process aProcess) {
		
		// The value is cast to String, so a non-String value raises ClassCastException; only a
		// missing property yields "0".
		Property processVersionProperty = aProcess.getProperties().get("im.process.version");
		
		String version = null;
		
		if (processVersionProperty != null){
			// Ben Filled take value 
			// getValue is Object have to cast at String 
			version	= (String)processVersionProperty.getValue();
		}else{
			// Not found property take default
			version = "0";
		}
		
		
		return version;

	}

	public static String getNamespaceURI(org.eclipse.stp.im.Process aProcess){
		return ObrinixUtils.getNameSpaceForProcess(aProcess);
	}
	
	public static String getNamespacePrefix(org.eclipse.stp.im.Process aProcess){
		return ObrinixUtils.getNameSpacePrefixForProcess(aProcess);
	} 
	
	/**
	 * True for every name except LwContainerServiceUnit in any letter case;
	 * "lwcontainerserviceunit" also gives false.
	 */
	public static boolean isStandard(String suName) {

		// This is check for Service units only
		if (!suName.equalsIgnoreCase(LW_SERVICE_UNIT))
			return true;
		else
			return false;
	}

	/**
	 * Comes from the runtime loaded by initJbiConfiguration, as does the namespace URI below.
	 */
	public static String getRuntimeNameSpacePrefix() {
		return runtime.getNsprefix();
	}

	public static String getRuntimeNameSpaceURI() {
		return runtime.getNsuri();
	}

	
	
	
	/**
	 * Unlike the other code-generator lookups, a missing section here is an error rather than a
	 * default, because no template can be chosen without it.
	 */
	public static String getJetTemplateForServiceBinding ( ServiceBinding serviceBinding ){
		
		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();
		
		Node node = selectNode(xPath);
		
		if (node == null){
			throw new RuntimeException (new StringBuilder(" Not found code-generator section for service binding [").append(serviceBinding.getName()).append("]").toString() );
		}
		
		return node.valueOf("@jetTemplate");
	}


	// Whether the code generator of the binding requires the namespace map
	public static boolean isRequiredNamespaceMapForBinding( ServiceBinding serviceBinding ){

		// A missing code-generator section or a blank attribute means false; otherwise
		// Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" read as false.
		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();

		Node node = selectNode(xPath);

		if (node == null){
			return false;
		}


		String requireNamespaceMap = node.valueOf("@requireNamespaceMap");

		if (requireNamespaceMap != null && isValid(requireNamespaceMap)){
			return Boolean.valueOf(requireNamespaceMap).booleanValue();
		}

		return false;
	}
	
	
	/**
	 * Same rules as isRequiredNamespaceMapForBinding, applied to the
	 * handleDestinationInjectingExchangeTarget attribute of the binding's code-generator section.
	 */
	public static boolean injectDestinationAsExchangeTarget( ServiceBinding serviceBinding ){

		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();

		Node node = selectNode(xPath);

		if (node == null){
			return false;
		}


		String requireNamespaceMap = node.valueOf("@handleDestinationInjectingExchangeTarget");

		if (requireNamespaceMap != null && isValid(requireNamespaceMap)){
			return Boolean.valueOf(requireNamespaceMap).booleanValue();
		}

		return false;
	}
	
	
	
	/**
	 * For JBI-AdvancedJDBCService, matched ignoring case, the class comes from the step:
	 * FlagIsStoredProcdure must be non-blank, and "true" in any case selects the stored procedure
	 * component while any other value selects the query component. Other bindings read lwClassName
	 * from their code-generator section, which must exist.
	 */
	public static String getLightweightClassForServiceBinding(ServiceBinding serviceBinding, Step s){
		
		
		// Check is a service pool component
		if (serviceBinding.getName().equalsIgnoreCase("JBI-AdvancedJDBCService")){
			
			boolean isStored = Boolean.valueOf(getRequiredPropertyValue(s, "FlagIsStoredProcdure"));
			
			return isStored ? "org.obrinix.smx.components.jdbcstore.JDBCStoreProcedureComponent" 
					: "org.obrinix.smx.components.jdbcquery.JDBCAdvancedQueryComponent";
		}
		
		
		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();

		Node node = selectNode(xPath);

		return node.valueOf("@lwClassName");
	}
	
	
	
	/**
	 * Mirrors getLightweightClassForServiceBinding, returning the same two JDBC components for
	 * JBI-AdvancedJDBCService and otherwise the beanClassName attribute.
	 */
	public static String getBeanClassForServiceBinding(ServiceBinding serviceBinding, Step s){
		
		// Check is a service pool component
		if (serviceBinding.getName().equalsIgnoreCase("JBI-AdvancedJDBCService")){
			
			boolean isStored = Boolean.valueOf(getRequiredPropertyValue(s, "FlagIsStoredProcdure"));
			
			return isStored ? "org.obrinix.smx.components.jdbcstore.JDBCStoreProcedureComponent" 
					: "org.obrinix.smx.components.jdbcquery.JDBCAdvancedQueryComponent";
		}
		
		
		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();

		Node node = selectNode(xPath);

		return node.valueOf("@beanClassName");
	}
	

	public static String getServiceUnitBriefName(String serviceUnitName) {
		String xPath = new StringBuilder(
				"/runtime-specific/service-units/service-unit[@name='")
				.append(serviceUnitName).append("']").toString();

		Node node = selectNode(xPath);

		return node.valueOf("@briefName");
	}


	/**
	 * Namespace URI and prefix of a service unit are its nsuri and nsprefix attributes, found with
	 * the same fallback lookup.
	 */
	public static String getServiceUnitNameSpaceURI(String serviceUnitName) {
		String xPath = new StringBuilder(
				"/runtime-specific/service-units/service-unit[@name='")
				.append(serviceUnitName).append("']").toString();

		Node node = selectNode( xPath);
		return node.valueOf("@nsuri");
	}

	public static String getServiceUnitNameSpacePrefix(String serviceUnitName) {
		String xPath = new StringBuilder(
				"/runtime-specific/service-units/service-unit[@name='")
				.append(serviceUnitName).append("']").toString();
		Node node = selectNode(xPath);
		return node.valueOf("@nsprefix");
	}

	
	
	
	/**
	 * The element name picks the class, and required comes from Boolean.valueOf, so an absent
	 * required attribute gives false.
	 */
	public static SimplePropertyMap parseSimplePropertyMap ( Node n ){
		String decorator = null;
		IDecorator decoratorInst = null;
		String produceConfiguration = null;
		String flagIsRef = null;
		String flagIsConst = null;
		String constValue= null;
		SimplePropertyMap aPropertyMap = null;
		if(n.getName().equalsIgnoreCase("constructor-arg-property-map")){
			aPropertyMap = new ConstructorArgPropertyMap(n.valueOf("@im-model-name"), n.valueOf("@runtime-name"), Boolean.valueOf(n.valueOf("@required")));
		}else{
			aPropertyMap = new SimplePropertyMap(n.valueOf("@im-model-name"), n.valueOf("@runtime-name"), Boolean.valueOf(n.valueOf("@required")));
		}
		// Each optional attribute below is applied only when non-blank; otherwise the map keeps
		// its own setting.
		decorator = n.valueOf("@decorator");
		
		if (isValid(decorator)){
			// If the decorator class cannot be loaded or instantiated, the error is logged and
			// generation stops.
			try {
				// The class is loaded by name through this class's loader and needs a public
				// no-argument constructor; a class that is not an IDecorator fails the cast and is
				// handled like a load failure.
				decoratorInst = (IDecorator)Class.forName(decorator).newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.error(e);
				throw new RuntimeException(e);
			}
			aPropertyMap.setDecorator(decoratorInst);
		}
		
		
		String condition = n.valueOf("@condition");
		
		if (isValid(condition)){
			aPropertyMap.setCondition(condition);
		}
		
		produceConfiguration = n.valueOf("@produceConfiguration");
		
		if (isValid(produceConfiguration)){
			// When present, produceConfiguration overrides the required attribute:
			// required="false" with produceConfiguration="true" yields a required map.
			aPropertyMap.setRequired(Boolean.valueOf(produceConfiguration));
		}
		
		flagIsRef = n.valueOf("@isRef");
		
		if (isValid(flagIsRef)){
			aPropertyMap.setFlagRef(Boolean.valueOf(flagIsRef));
		}
		
		flagIsConst = n.valueOf("@is-const");
		
		if (isValid(flagIsConst)){
			aPropertyMap.setFlagConst(Boolean.valueOf(flagIsConst));
		}
		
		
		constValue = n.valueOf("@const-value");
		
		if (isValid(constValue)){
			aPropertyMap.setConstValue(constValue);
		}
			
		
		return aPropertyMap;
	}


	/**
	 * map-entry-key is stored even when blank, while value-bean-class is stored only when
	 * non-blank.
	 */
	public static IPropertyMap parseMapPropertyMap ( Node n ){
		
		MapPropertyMap aPropertyMap = new MapPropertyMap(n.valueOf("@im-model-name"), n.valueOf("@runtime-name"), Boolean.valueOf(n.valueOf("@required")));
		
		
		String mapEntryKey = n.valueOf("@map-entry-key");
		
		String valueBeanClass = n.valueOf("@value-bean-class");
			
		aPropertyMap.setMapEntryKey(mapEntryKey);
		
		if (isValid(valueBeanClass))
			aPropertyMap.setValueBeanClass(valueBeanClass);
		
		// The relative XPath selects direct value-bean-property children, each parsed as a simple
		// property map in document order.
		List<Node> beanMappingsProperties = n.selectNodes("value-bean-property");
		
		List<SimplePropertyMap> beanMappingPropertyMap  = new ArrayList<SimplePropertyMap>();
		
		for (Node beanMappingNode : beanMappingsProperties) {
			beanMappingPropertyMap.add(parseSimplePropertyMap(beanMappingNode));
		}
		
		aPropertyMap.setBeanMappingProperty(beanMappingPropertyMap);
		
		return  aPropertyMap;
	}
	

	/**
	 * Same steps as parseMapPropertyMap, without the map entry key.
	 */
	public static IPropertyMap parseListPropertyMap ( Node n ){
		
		ListPropertyMap aPropertyMap = new ListPropertyMap(n.valueOf("@im-model-name"), n.valueOf("@runtime-name"), Boolean.valueOf(n.valueOf("@required")));
		
			
		String valueBeanClass = n.valueOf("@value-bean-class");
		
		if (isValid(valueBeanClass))
			aPropertyMap.setValueBeanClass(valueBeanClass);
		
		List<Node> beanMappingsProperties = n.selectNodes("value-bean-property");
		
		List<SimplePropertyMap> beanMappingPropertyMap  = new ArrayList<SimplePropertyMap>();
		
		for (Node beanMappingNode : beanMappingsProperties) {
			beanMappingPropertyMap.add(parseSimplePropertyMap(beanMappingNode));
		}
		
		aPropertyMap.setBeanMappingProperty(beanMappingPropertyMap);
		
		return  aPropertyMap;
	}
	
	
	// Builds the property map for a node according to its element name, null if unknown
	public static IPropertyMap getPropertyMapFromNode ( Node n ){
		
		IPropertyMap aPropertyMap = null;
		
		// Names are compared ignoring case here, but the child selections for a bean below use the
		// exact lower-case names.
		if (n.getName().equalsIgnoreCase(PROPERTY_MAP) || n.getName().equalsIgnoreCase("constructor-arg-property-map"))
		{ 
			return parseSimplePropertyMap(n);
		}else if (n.getName().equalsIgnoreCase(MAP_PROPERTY_MAP)){
			return parseMapPropertyMap(n);
		}else if(n.getName().equalsIgnoreCase(LIST_PROPERTY_MAP)){
			return parseListPropertyMap(n);
		}else if (n.getName().equalsIgnoreCase(BEAN_PROPERTY_MAP)){
			
			// bean-class is stored even when blank.
			aPropertyMap = new BeanPropertyMap(n.valueOf("@im-model-name"), n.valueOf("@runtime-name"), Boolean.valueOf(n.valueOf("@required")));
			
			String beanClass = n.valueOf("@bean-class");
			
			
			((BeanPropertyMap)aPropertyMap).setBeanClassName(beanClass);
			
			List<Node> children = new ArrayList<Node>();
			
			List<IPropertyMap> childrenPropertyMap = new ArrayList<IPropertyMap>();
			
			// Children are gathered kind by kind, not in document order: all property-map children
			// first, then map, bean, list and constructor-arg ones, so a property-map after a
			// list-property-map in the file still comes first.
			children.addAll(n.selectNodes(PROPERTY_MAP));
			children.addAll(n.selectNodes(MAP_PROPERTY_MAP));
			children.addAll(n.selectNodes(BEAN_PROPERTY_MAP));
			children.addAll(n.selectNodes(LIST_PROPERTY_MAP));
			children.addAll(n.selectNodes("constructor-arg-property-map"));

			for (Node child : children) {
				// Recursion lets beans nest to any depth; an unrecognised child cannot occur here
				// because only known names are selected.
				childrenPropertyMap.add(getPropertyMapFromNode(child));
			}
			
			((BeanPropertyMap)aPropertyMap).setChildrenProperties(childrenPropertyMap);
			
		}
		return aPropertyMap;
	}


	// Return A list of Simple Property
	public static List<IPropertyMap> getCodeGeneratorPropertyMap(ServiceBinding serviceBinding) {
		
		String xPathServiceBinding = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']").toString();
		
		// Unlike selectNode, one whole document is chosen, so all property maps come from a single
		// code-generator section.
		Document targetDocument = null;
		
		// 1) Check  in Main Runtime
		
		if (selectNode(jbiRuntimeSpecificDocument, xPathServiceBinding) != null){
			targetDocument = jbiRuntimeSpecificDocument;
		}
		
		// 2) Checkes in Extensions
		Document tDoc = null;
		
		// Each extension that also defines the section replaces the current target, so an
		// extension wins over the main document, and among several matching extensions the last in
		// HashMap iteration order is used.
		for (String extKey: extensionsDocument.keySet()){
			tDoc = extensionsDocument.get(extKey);
			if (selectNode(tDoc, xPathServiceBinding) != null){
				targetDocument = tDoc;
			}
		}

		
		List<IPropertyMap>  propertiesMap  = new ArrayList<IPropertyMap>();
		
		
		if (targetDocument != null){
			
			// Only direct children of these four kinds are collected, grouped by kind; a
			// constructor-arg-property-map is read only inside a bean-property-map.
			String propertyMapXPath = new StringBuilder(xPathServiceBinding).append("/").append(PROPERTY_MAP).toString();
			
			String mapPropertyMapXPath = new StringBuilder(xPathServiceBinding).append("/").append(MAP_PROPERTY_MAP).toString();
			
			String beanPropertyMapXPath = new StringBuilder(xPathServiceBinding).append("/").append(BEAN_PROPERTY_MAP).toString();
			
			String listPropertyMapXPath = new StringBuilder(xPathServiceBinding).append("/").append(LIST_PROPERTY_MAP).toString();
						
			List<Node> nodes = new ArrayList<Node>();
			
			nodes.addAll(targetDocument.selectNodes(propertyMapXPath));
			nodes.addAll(targetDocument.selectNodes(mapPropertyMapXPath));
			nodes.addAll(targetDocument.selectNodes(beanPropertyMapXPath));
			nodes.addAll(targetDocument.selectNodes(listPropertyMapXPath));
			
			
			
			for ( Node n : nodes ) {
				propertiesMap.add(getPropertyMapFromNode(n));
			}
			
			return propertiesMap;
		}else{
			
			
			// Empty list when no document defines the binding's code-generator section.
			return propertiesMap;
		}
		
		
	}

	public static List<CopyResource> getCodeGeneratorCopyResources ( ServiceBinding serviceBinding ){
		
		String xPath = new StringBuilder("/runtime-specific/code-generators/code-generator[@serviceBindingName='").append(serviceBinding.getName()).append("']/copy-resource").toString();
		
		// Uses the fallback lookup, so main document entries hide extension entries; each
		// copy-resource element yields one CopyResource holding its identifyingProperty.
		List<Node> nodes = selectNodes(xPath);
		
		
		CopyResource aCopyResource  = null;
		
		List<CopyResource> copyResources = new ArrayList<CopyResource>();
		
		String identifyProperty = null;
		
		for ( Node n : nodes ) {

		
			identifyProperty = n.valueOf("@identifyingProperty");
			
			aCopyResource = new CopyResource( identifyProperty );
			
			copyResources.add(aCopyResource);
			
		}
		
	
		return copyResources;
		
	}
	

	// Check not null value of a property
	public static boolean isValid(String s) {
		// False for null, empty and whitespace-only strings such as "  ".
		if (s != null && s.trim().length() > 0)
			return true;
		else
			return false;
	}

	// Get a required property value, fails if it is missing or blank
	public static String getRequiredPropertyValue(Step step, String imName) {
		
		
		
		Property aProperty = step.getProperties().get(imName);
		
		// A present property is turned into text with toString and must not be blank; an absent
		// one counts as missing.
		String valueInIm = aProperty != null ? aProperty.getValue().toString() : null;
		
		
		if (!isValid(valueInIm)){
			// The message names the step and its binding for this runtime, taken from
			// getRightStepBinding.
			throw new RuntimeException ( new StringBuilder( " Property [").append(imName).append("] --> is required to generate code for Step [").append(step.getName()).append("] with Binding [").append(getRightStepBinding(step).getName()).append("]").toString() );
		}
		
			
		return valueInIm;
		
	}
	
	// get Optional property value
	
	public static String getOptionalPropertyValue(Step step, String imName, String defaultValue) {
		
		
		
		Property aProperty = step.getProperties().get(imName);
		
		// The default applies only when the property is absent; a property holding "" returns "".
		String valueInIm = aProperty != null ? aProperty.getValue().toString() : defaultValue;

		return valueInIm;
		
	}
	
	
	

	// Return the service binding whose runtime ID property matches this runtime
	
	public static ServiceBinding getRightStepBinding(Step s){
		
		String runtimeID = getRuntimeId();
		
		Property runtimPropertyForServiceBinding = null; 
		
		// Cerco il property
        for(ServiceBinding sb : s.getStepbindings()) {
            // Take the property tha containt the right reference   
			runtimPropertyForServiceBinding = sb.getProperties().get("im.stepbinding.runtimeID");
            // The first binding in list order whose im.stepbinding.runtimeID equals
            // runtime.jbi.smx wins, using the property value's equals.
            if (runtimPropertyForServiceBinding != null){
                if (runtimPropertyForServiceBinding.getValue().equals(runtimeID))
                	return sb;
            }else{
                // A binding without the property is logged as a warning and the loop moves on to
                // the next binding.
                LogUtils.warn(new StringBuilder("ServiceBinding[").append(sb.getName()).append("] -> for Step[").append(s.getName()).append("] does not have a property called ").append("im.stepbinding.runtimeID").toString());
                
            }
        }
        LogUtils.warn(new StringBuilder("Not found for Step[").append(s.getName()).append("] a binding for runtime ").append(runtimeID).toString());
        // Null after a warning when no binding matches; getServiceUnitListForProcessModels turns
        // this into an error.
        return null;
    }
	

	
	// retrieve if required namespace context for a specific Service Bundle , used @Xpath operations
	public static boolean isRequiredNamespaceContext(String suName){
		// Only these three names, ignoring case, need a namespace context.
		if (    suName.equalsIgnoreCase("DroolsServiceUnit")|| 
				suName.equalsIgnoreCase("EIPServiceUnit") ||
				suName.equalsIgnoreCase("RulesServiceUnit")){
			return true;
		}
		else
			return false;
	}

	// Aggiunge folder da creare al file resolver
	public static void addFolder(String folderName) {
		// Duplicates are kept, and the list is the shared static one that initJbiConfiguration
		// empties.
		folders.add(folderName);
	}

	// return list dei folder 
	public static List<String> getFolders() {
		// Returns the live list rather than a copy, so a caller's changes alter the shared state.
		return folders;
	}

	// Setter 
	public static void setFolders(List<String> folders) {
		// Replaces the shared list; a later initJbiConfiguration clears the list passed in here.
		JBIJetUtils.folders = folders;
	}

	// ABSOLUTE NAME TO RELATIVE NAME
	public static String getRelativeFileName(String original) {
		// Keeps the text after the last '/' and then after the last '\', so "a/b\c.wsdl" becomes
		// "b\c.wsdl" and then "c.wsdl"; a name without separators comes back unchanged.
		String relPath = original;
		if (original.indexOf("/") > 0)
			relPath = relPath.substring(original.lastIndexOf("/") + 1);

		if (original.indexOf("\\") > 0)
			relPath = relPath.substring(relPath.lastIndexOf("\\") + 1);
		return relPath;
	}

	// Get List of JNDI
	public static List<String> getJndiDatasourceNames(List<Step> stepList) {
		// Collects distinct JNDI names of steps whose RequireJndiDataSource is "true" in any case,
		// in first-seen order; steps with dsA, no datasource and dsA again give [dsA].
		List<String> datasources = new ArrayList<String>();
		
		String flgRequireDataSource = null;
		String dsName = null;
		for (Step aStep : stepList) {
			flgRequireDataSource = getOptionalPropertyValue(aStep, REQUIRE_JNDI_DATASOURCE_PROPERTY_NAME, "false");
					
			if (flgRequireDataSource.equalsIgnoreCase("true")){
				// Take the DS Name
				dsName = getRequiredPropertyValue(aStep, JNDI_DATASOURCE_PROPERTY_NAME);
				if (!datasources.contains(dsName))
					datasources.add(dsName);
			}
		}
		return datasources;
	}
	
	public static Map<String, String> getNamespaceMap() {
		return MetaDBHelper.getNameSpaceMap();
	}
	
		
	public static String getObservableAttributeXML(List<org.eclipse.stp.im.Process> processList){
		return MetaDBHelper.getObservableAttributeXML(processList);
	}
	
	public static void jbiIntermediateModelPreprocessor (StpIntermediateModel aStpIntermediateModel){
		ImPreprocessor imPreprocessor = new ObrinixJBIImPreprocessor(getRuntimeId());
		imPreprocessor.process(aStpIntermediateModel);
	}
	
	
	public static boolean existFileInProject(String projectName, String wsdlFile){
		
		
		// Workspace handles exist whether or not the resources do, so exists() alone decides; the
		// path is relative to the project.
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		  
		IWorkspaceRoot root = workspace.getRoot();
		  
		IProject proj = root.getProject(projectName);
		  
		 IFile file = proj.getFile(wsdlFile);
		
		return file.exists();
		
	}
	
	
	// Writes a JBI compliant copy of the WSDL under WsdlFiles/ and returns its project relative name
	public static String fixWSDL(org.eclipse.stp.im.Process process, 
			Step sourceStep,
			Step destinationStep,
			String projectName , 
			String wsdlFileRelToProject, 
			String locationURI, 
			String serviceBindingName,
			boolean isTransformerPipeline  ){
		
		
		
		 IWorkspace workspace = ResourcesPlugin.getWorkspace();
		  
		 IWorkspaceRoot root = workspace.getRoot();
		  
		 IProject proj = root.getProject(projectName);
		  
		 IFile file = proj.getFile(wsdlFileRelToProject);
		 
		 // The source WSDL must exist in the project; otherwise generation stops with an exception
		 // naming file and project.
		 if (!file.exists())
			 throw new RuntimeException( new StringBuilder(" Wsdl File ").append(wsdlFileRelToProject).append(" Not exist in project ").append(projectName).append(" ").toString());
		
		 try{
		 
			 // Create a new file to hosts wsdlfixed
			 String destinationWsdlFileName = new StringBuilder("WsdlFiles/").append(ObrinixUtils.getStepLocalNamePart(process, sourceStep)).append(".wsdl").toString();
			 IFile destinationWsdlFile = proj.getFile(destinationWsdlFileName);
		 
		 
			 Definition def = WSDLUtils.readWSDLDefinition(file.getLocationURI());
			 
			 def = WSDLUtils.flatDefinition(def);
			 
			 String style = "IN_OUT_STYLE";
		 
			 
				 
			 // Both one-way CXF binding components get the in-only style; every other binding,
			 // JBI-CXF-InputOutputBindingComponent included, keeps in-out.
			 if (serviceBindingName.equalsIgnoreCase("JBI-CXF-InputBindingComponent") || 
					 serviceBindingName.equalsIgnoreCase("JBI-CXF-OutputBindingComponent")){
				 style = "IN_ONLY_STYLE";
			 }
			 
			 
			 String portTypeName = ObrinixUtils.getStepLocalNamePart(process, sourceStep);
			 
			 String serviceName = null;
			 // The service is named after the source step for the CXF output binding and for the
			 // input-output binding in a transformer pipeline, otherwise after the destination
			 // step, which is read only then; JBI-CXF-InputBindingComponent therefore takes the
			 // destination step's name.
			 if (serviceBindingName.equalsIgnoreCase("JBI-CXF-OutputBindingComponent")){
				 serviceName = portTypeName;
			 } else if (serviceBindingName.equalsIgnoreCase("JBI-CXF-InputOutputBindingComponent") && 
					  isTransformerPipeline ){
				 serviceName = portTypeName;
			 } 
			 else{
				 serviceName = ObrinixUtils.getStepLocalNamePart(process, destinationStep);
			 }
		 
			 def = WSDLUtils.getJBICompliantDefinition(
					 def, 
					 ObrinixUtils.getNameSpacePrefixForProcess(process), 
					 ObrinixUtils.getNameSpaceForProcess(process),	
					 portTypeName,
					 serviceName, 
					 locationURI, 
					 style);
		 
			 saveDefininitionOnIFile(def, destinationWsdlFile);
		 
			 // The project-relative name is returned, not an absolute location.
			 return destinationWsdlFileName;
		 }catch (Exception e){
			 // Any failure while reading, converting or saving is rethrown wrapped in a
			 // RuntimeException.
			 throw new RuntimeException(e);
		 }
		 
	
	 }
	
	
	protected static void saveDefininitionOnIFile(Definition def, IFile file) {
	
		try {
			
			
			
			// Namespace declarations are printed to standard output before the definition is
			// written.
			Map<String,String> ns =  def.getNamespaces();
			
			
			for ( String prefix : ns.keySet()){
				System.out.println( new StringBuilder("[").append(prefix).append("] -> [").append(ns.get(prefix)).append("]").toString());
			}

			
			StringWriter sw = new StringWriter();
			
			WSDLUtils.writeWSDL(def, sw);
			
			// UTF-8, as the XML header says, whatever the platform charset
			byte[] bytes = sw.toString().getBytes("UTF-8");

			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

			// An existing file is overwritten with FORCE even if the workspace is out of sync with
			// the file system; a new file is created with force set, and its parent folder must
			// already exist.
			if (file.exists())
				 file.setContents(bais, IFile.FORCE, null);
			 else{
			  file.create(bais, true, new NullProgressMonitor());
			 }
		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		
	}
	
	// remove XML Header from XML String
	public static String removeXMLHeader ( String xmlString){
		
		// Only the first match is removed, and a string without a declaration comes back
		// unchanged; "<?xml version="1.0"?>\r\n<a/>" becomes "<a/>", but a lone "\n" after the
		// declaration would stay.
		return xmlString.replaceFirst(JBIJetUtils.XML_HEADER, "");
		
	}
	
	// Escapes '&' first, then '<', '>' and '"', so the text fits an attribute value
	public static String escapeForXML (String s){
		
		// Escaping '&' last would turn "&lt;" into "&amp;lt;"; with this order "a<b & c" becomes
		// "a&lt;b &amp; c".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

}

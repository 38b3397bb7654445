/*
 * Drives output for a whole intermediate model: it takes the first root object of the source
 * resource, preprocesses it, and creates workspace folders and files whose templates are the other
 * files here. One .deploy file is named from the model. Then each process deployable for the
 * current runtime gets a "<name>_v_<version>-sa" folder holding an optional properties file,
 * META-INF/jbi.xml, and one subfolder per service unit with either xbean.xml or servicemix.xml.
 * Context variables carry state to those templates and to the {$...} paths, so each is set before
 * the tag that reads it starts, and each later process overwrites them.
 */
package org.eclipse.jet.compiled;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.jet.JET2Context;
import org.eclipse.jet.JET2Template;
import org.eclipse.jet.JET2Writer;
import org.eclipse.jet.taglib.RuntimeTagElement;
import org.eclipse.jet.taglib.TagInfo;
import org.eclipse.stp.im.Property;
import org.eclipse.stp.im.Step;
import org.eclipse.stp.im.StpIntermediateModel;
import org.obrinix.im.out.jbi.smx.utils.JBIJetUtils;
import org.obrinix.utils.ObrinixUtils;

public class _jet_main implements JET2Template {
  private static final String WORKSPACE_TAGS_NS = "org.eclipse.jet.workspaceTags";

  private static final String NL = System.getProperty("line.separator");

  /**
   * Paths in these tag infos are templates: each {$name} is filled from a context variable when
   * the tag starts, and org.eclipse.jet.resource.project.name places everything under the
   * project's Deployables folder.
   */
  private static final TagInfo DEPLOY_FOLDER_INFO = new TagInfo("ws:folder",
      75,
      2,
      new String[] { "path" },
      new String[] { "{$org.eclipse.jet.resource.project.name}/Deployables" }
  );

  private static final TagInfo DEPLOY_FILE_INFO = new TagInfo("ws:file",
      76,
      3,
      new String[] { "template", "path" },
      new String[] { "templates/deploy.jet", "{$deployFileName}.deploy" }
  );

  private static final TagInfo SA_FOLDER_INFO = new TagInfo("ws:folder",
      98,
      2,
      new String[] { "path" },
      new String[] { "{$org.eclipse.jet.resource.project.name}/Deployables/{$saName}" }
  );

  private static final TagInfo PROPERTIES_FILE_INFO = new TagInfo("ws:file",
      102,
      4,
      new String[] { "template", "path" },
      new String[] { "templates/properties.jet", "{$processName}.properties" }
  );

  /**
   * Same path as SA_FOLDER_INFO, so the JBI structure is opened as a second tag on the folder
   * already used for the properties file.
   */
  private static final TagInfo SU_FOLDER_INFO = new TagInfo("ws:folder",
      108,
      2,
      new String[] { "path" },
      new String[] { "{$org.eclipse.jet.resource.project.name}/Deployables/{$saName}" }
  );

  private static final TagInfo META_INF_FOLDER_INFO = new TagInfo("ws:folder",
      110,
      3,
      new String[] { "path" },
      new String[] { "META-INF" }
  );

  /**
   * A relative path, nested under the META-INF folder tag that parents it, which itself sits under
   * the SA folder.
   */
  private static final TagInfo JBI_FILE_INFO = new TagInfo("ws:file",
      111,
      7,
      new String[] { "template", "path" },
      new String[] { "templates/jbixml.jet", "jbi.xml" }
  );

  /**
   * Relative to the SA folder, giving one subfolder per service unit named by suNameForProcess,
   * such as "Order_v_1.0-" followed by the unit's brief name.
   */
  private static final TagInfo SU_DIR_INFO = new TagInfo("ws:folder",
      120,
      4,
      new String[] { "path" },
      new String[] { "{$suNameForProcess}" }
  );

  /**
   * Standard units get xbean.xml from stdsu and the rest get servicemix.xml from lwsu, chosen by
   * isStandard in generate.
   */
  private static final TagInfo STDSU_FILE_INFO = new TagInfo("ws:file",
      123,
      5,
      new String[] { "template", "path" },
      new String[] { "templates/stdsu.jet", "xbean.xml" }
  );

  private static final TagInfo LWSU_FILE_INFO = new TagInfo("ws:file",
      127,
      5,
      new String[] { "template", "path" },
      new String[] { "templates/lwsu.jet", "servicemix.xml" }
  );

  public void generate(final JET2Context context, final JET2Writer __out)
  {
    final JET2Writer out = __out;
    out.write("\t\t\t\t");
    out.write(NL);
    out.write(NL);
        
         System.out.println(" Entering in main.jet");
		// Called first, ahead of the model preprocessing and the JBIJetUtils lookups that follow.
		JBIJetUtils.initJbiConfiguration();
		
        // Update the Intermediate Model with some updates ...
        Resource res = (Resource)context.getSource();   
        // Only the first root object of the resource is used, and it must be an
        // StpIntermediateModel or the cast throws.
        StpIntermediateModel stpModel = (StpIntermediateModel)res.getContents().get(0);
        // The model is preprocessed in place before anything reads its processes, then published
        // as "stpModel" for the templates.
        JBIJetUtils.jbiIntermediateModelPreprocessor(stpModel);
        context.setVariable("stpModel", stpModel);
        
        List<org.eclipse.stp.im.Process> processesList = stpModel.getProcessCollection().getProcesses();

        String deployFileName = null;
        // With exactly one process the name comes from that process, e.g. process "Order" at
        // version 1.0 gives "Order_v_1.0".
        if( processesList.size() == 1){
            org.eclipse.stp.im.Process aProcess = processesList.get(0);
            deployFileName = aProcess.getName() + "_v_" + ObrinixUtils.getProcessVersion(aProcess);            
        } else{
            // Zero or several processes use the model's iteration properties instead: name
            // "billing" with version "2" gives "billing_v_2", and with no version property
            // "billing_v_0". Without a name property deployFileName stays null for the fallback
            // below.
            EMap<String,Property> imProperties = stpModel.getProperties();
            Property iterNameProperty = imProperties.get("im.iter.name");
            if(iterNameProperty != null ) {
                deployFileName = (String)iterNameProperty.getValue();
                Property iterVersionProperty = imProperties.get("im.iter.version");
                if(iterVersionProperty != null)
                    deployFileName += "_v_" + (String)iterVersionProperty.getValue();
                else 
                    deployFileName += "_v_0";
            }            
        }
        
        // Fallback is the resource file name, decoded, with its extension removed, e.g.
        // "two%20flows.import.im" gives "two flows.import".
        if( deployFileName == null)
            deployFileName = org.eclipse.emf.common.util.URI.decode(res.getURI().trimFileExtension().lastSegment());
           
        // Must be set before the deploy folder tag runs, because DEPLOY_FILE_INFO's path reads
        // {$deployFileName}.
        context.setVariable("deployFileName", deployFileName);
        
		// .deploy file
		out.write(NL);
    {
        final RuntimeTagElement __parent = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "folder",
            "ws:folder",
            DEPLOY_FOLDER_INFO
        );
        __parent.setRuntimeParent(null);
        __parent.setTagInfo(DEPLOY_FOLDER_INFO);
        __parent.doStart(context, out);
        // The folder tag decides how often its body runs; each pass writes the nested file tag and
        // hands the body output back through handleBodyContent.
        while (__parent.okToProcessBody())
        {
            out.write("\t\t");
    {
        final RuntimeTagElement __parent4 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "file",
            "ws:file",
            DEPLOY_FILE_INFO
        );
        // Parenting to the folder tag nests the .deploy file inside Deployables.
        __parent4.setRuntimeParent(__parent);
        __parent4.setTagInfo(DEPLOY_FILE_INFO);
        __parent4.doStart(context, out);
        __parent4.doEnd();
    } out.write(NL);
    
            __parent.handleBodyContent(out);
        }

        __parent.doEnd();
    } out.write("\t");
    out.write(NL);
        
        // Processes not deployable for this runtime id get no folders or files, though they still
        // count toward the single-process naming above.
        for (org.eclipse.stp.im.Process aProcess : processesList) {
            if (ObrinixUtils.isProcessDeployableForRuntime(aProcess, JBIJetUtils.getRuntimeId()) ) {
                context.setVariable("process", aProcess);
              context.setVariable("processVersion", ObrinixUtils.getProcessVersion(aProcess));
                // processName, e.g. "Order_v_1.0", names the properties file, and saName appends
                // "-sa" to it; both must be set before the SA folder tag resolves its path.
                context.setVariable("processName", aProcess.getName() + "_v_" + ObrinixUtils.getProcessVersion(aProcess));
                context.setVariable("saName", context.getVariable("processName") + "-sa");

                 // Keys are service unit names and values are the steps each unit holds; the unit
                 // templates read the same map through the "processServiceUnitsMap" variable.
                 Map<String,List<Step>> processServiceUnitsMap = JBIJetUtils.getServiceUnitListForProcessModels(aProcess);
                Set<String> sus = processServiceUnitsMap.keySet();

                context.setVariable("processServiceUnitsMap", processServiceUnitsMap);

        // Called with, for example, "Deployables/Order_v_1.0-sa", the same folder that the SA
        // folder tag then opens.
        JBIJetUtils.addFolder("Deployables/" + (String)context.getVariable("saName"));
        
        // Project folders hierarchy ...
        {
        final RuntimeTagElement __parent10 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "folder",
            "ws:folder",
            SA_FOLDER_INFO
        );
        __parent10.setRuntimeParent(null);
        __parent10.setTagInfo(SA_FOLDER_INFO);
        __parent10.doStart(context, out);
        while (__parent10.okToProcessBody())
        {
            // The properties file is written only for processes whose deployable is configurable.
            if( ObrinixUtils.isDeployableConfigurable(aProcess)){

                out.write("\t\t\t");
    {
        final RuntimeTagElement __parent5 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "file",
            "ws:file",
            PROPERTIES_FILE_INFO
        );
        __parent5.setRuntimeParent(__parent10);
        __parent5.setTagInfo(PROPERTIES_FILE_INFO);
        __parent5.doStart(context, out);
        __parent5.doEnd();
    } out.write(NL);
    
            }
            __parent10.handleBodyContent(out);
        }

        __parent10.doEnd();
    } out.write("\t");
    out.write(NL);
        
        // JBI folder structure
        {
        final RuntimeTagElement __parent15 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "folder",
            "ws:folder",
            SU_FOLDER_INFO
        );
        __parent15.setRuntimeParent(null);
        __parent15.setTagInfo(SU_FOLDER_INFO);
        __parent15.doStart(context, out);
        while (__parent15.okToProcessBody())
        {
            out.write(NL);
            {
        final RuntimeTagElement __parent19 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "folder",
            "ws:folder",
            META_INF_FOLDER_INFO
        );
        // Through its runtime parent META-INF sits inside the SA folder, so jbi.xml ends up at
        // <saName>/META-INF/jbi.xml.
        __parent19.setRuntimeParent(__parent15);
        __parent19.setTagInfo(META_INF_FOLDER_INFO);
        __parent19.doStart(context, out);
        while (__parent19.okToProcessBody())
        {
            out.write("   \t\t\t");
    {
        final RuntimeTagElement __parent20 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "file",
            "ws:file",
            JBI_FILE_INFO
        );
        __parent20.setRuntimeParent(__parent19);
        __parent20.setTagInfo(JBI_FILE_INFO);
        __parent20.doStart(context, out);
        __parent20.doEnd();
    } out.write(NL);
    
            __parent19.handleBodyContent(out);
        }

        __parent19.doEnd();
    } String suNameForProcess =null;
        // Each unit overwrites "su" and "suNameForProcess" before its folder tag starts, so the
        // folder path and the stdsu or lwsu template see that unit; units follow the map's key set
        // order.
        for ( String su : sus) {
            suNameForProcess = aProcess.getName() + "_v_" + ObrinixUtils.getProcessVersion(aProcess) + "-" + JBIJetUtils.getServiceUnitBriefName(su);
            context.setVariable("suNameForProcess", suNameForProcess);
            context.setVariable("su", su);

                {
        final RuntimeTagElement __parent4 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "folder",
            "ws:folder",
            SU_DIR_INFO
        );
        // Parented to the SA folder tag, which places each unit folder beside META-INF.
        __parent4.setRuntimeParent(__parent15);
        __parent4.setTagInfo(SU_DIR_INFO);
        __parent4.doStart(context, out);
        while (__parent4.okToProcessBody())
        {
            // Standard units get xbean.xml through stdsu; every other unit gets servicemix.xml
            // through lwsu.
            if (JBIJetUtils.isStandard(su)) {
            out.write("\t\t\t\t");
    {
        final RuntimeTagElement __parent1 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "file",
            "ws:file",
            STDSU_FILE_INFO
        );
        __parent1.setRuntimeParent(__parent4);
        __parent1.setTagInfo(STDSU_FILE_INFO);
        __parent1.doStart(context, out);
        __parent1.doEnd();
    } out.write(NL);
        
            } else {
            out.write("\t\t\t\t");
    {
        final RuntimeTagElement __parent2 = context.getTagFactory().createRuntimeTag(
            WORKSPACE_TAGS_NS,
            "file",
            "ws:file",
            LWSU_FILE_INFO
        );
        __parent2.setRuntimeParent(__parent4);
        __parent2.setTagInfo(LWSU_FILE_INFO);
        __parent2.doStart(context, out);
        __parent2.doEnd();
    } out.write(NL);
        
            }
            
            __parent4.handleBodyContent(out);
        }

        __parent4.doEnd();
    } 
        }
            
            __parent15.handleBodyContent(out);
        }

        __parent15.doEnd();
    } }
        }
        out.write(NL);
    out.write(NL);

  }
}

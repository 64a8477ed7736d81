/*
 * Builds two XML outputs from a sandbox folder of module descriptors and copies each accepted
 * descriptor next to one of them. copyModules opens an env.xml writer and a dictionary writer, and
 * passes each mod*.xml file through parseModule, which writes one module element and one
 * dictionary entry. It then copies the file under a name built from the module's identifier. A
 * fixed USER module is added last, and both root nodes are closed before their writers are closed.
 */
package com.solsadex.util.xml;

import com.solsadex.basic.file.FileUtil;
import com.solsadex.basic.misc.LocaleUtil;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.basic.xml.DomUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ModuleCopyUtil
{
    /**
     * Public marker value; addUserModule stores it, passed through StringUtil.rot13, as the
     * feature attribute of the USER module.
     */
    public static final String UNDEFINED = "UNDEFINED";

    private ModuleCopyUtil()
    {
    }

    /**
     * Both target directories are made with mkdir, which creates only the last path level, so
     * their parents must already exist. Every addNode on either writer is matched by a later
     * closeNode, and attributes follow their addNode directly, before any child or value.
     */
    public static void copyModules(String modulesSandboxDirectoryName, String toModulesDirectoryName, String toDictDirectoryName) throws Exception
    {
        File toModulesDirectory = new File(toModulesDirectoryName);
        File toDictDirectory = new File(toDictDirectoryName);
        File envFile = new File(toModulesDirectory, "env.xml");
        File dictFile = new File(toDictDirectory, "dic063-xm-modules.xml");
        toModulesDirectory.mkdir();
        toDictDirectory.mkdir();
        Xml envXml = new Xml(envFile, StandardCharsets.UTF_8);
        Xml dictXml = new Xml(dictFile, StandardCharsets.UTF_8);
        boolean copyDone = false;
        envXml.addNode("STR-env");
        dictXml.addNode("STR-Dictionary");
        dictXml.addAttribute("name", "dic063-xm-modules");
        File dir = new File(modulesSandboxDirectoryName);
        // Only names that start with mod and end with .xml are taken.
        File[] modules = dir.listFiles((parent1, name) -> name.startsWith("mod") && name.endsWith(".xml"));
        for (File module : modules)
        {
            // A null identifier means the descriptor had no feature attribute; such a file adds
            // nothing to either output and is not copied.
            String moduleIdentifier = parseModule(envXml, dictXml, module);
            if (moduleIdentifier != null)
            {
                // The compound |= still calls copyModule for every module, even after an earlier
                // copy returned true.
                copyDone |= copyModule(module, toModulesDirectory, moduleIdentifier);
            }
        }
        // Runs after the loop, so USER is always the last module in env.xml and the last entry in
        // the dictionary.
        addUserModule(dictXml, envXml);
        envXml.closeNode();
        envXml.close();
        dictXml.closeNode();
        dictXml.close();
        System.out.println("Write " + envFile);
        System.out.println("Write " + dictFile);
    }

    /**
     * Les informations d'un module.
     */
    public static class ModuleInfo
    {
        /**
         * Values read from the descriptor root; any of them may be null except feature, which
         * parseModule(String) requires before it builds an instance.
         */
        private final String                moduleIdentifier;
        private final String                appl;
        private final String                feature;
        private final DomUtil.LocaleString[] texts;
        private final DomUtil.LocaleString[] descriptions;

        private ModuleInfo(String moduleIdentifier, String appl, String feature, DomUtil.LocaleString[] texts,
                DomUtil.LocaleString[] descriptions)
        {
            this.moduleIdentifier = moduleIdentifier;
            this.appl = appl;
            this.feature = feature;
            this.texts = texts;
            this.descriptions = descriptions;
        }

        /**
         * @return the appl
         */

        public String getAppl()
        {
            return this.appl;
        }

        /**
         * @return the descriptions
         */

        public DomUtil.LocaleString[] getDescriptions()
        {
            return this.descriptions;
        }

        /**
         * @return the feature
         */

        public String getFeature()
        {
            return this.feature;
        }

        /**
         * @return the moduleIdentifier
         */

        public String getModuleIdentifier()
        {
            return this.moduleIdentifier;
        }

        /**
         * @return the texts
         */

        public DomUtil.LocaleString[] getTexts()
        {
            return this.texts;
        }
    }

    /**
     * Returns null for a null path, for a path not ending in .xml, or for a root without a feature
     * attribute; name and appl stay null when they are absent. External general and parameter
     * entities are switched off before parsing. Parse and I/O errors propagate to the caller.
     */
    public static ModuleCopyUtil.ModuleInfo parseModule(String module) throws Exception
    {
        if (module != null && module.endsWith(".xml"))
        {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            // Pas de resolution des entites externes
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document doc = docBuilder.parse(module);
            Node root = doc.getDocumentElement();
            String moduleIdentifier = DomUtil.getNodeAttribute(root, "name", null);
            String appl = DomUtil.getNodeAttribute(root, "appl", null);
            String feature = DomUtil.getNodeAttribute(root, "feature", null);
            DomUtil.LocaleString[] texts = DomUtil.getLocaleValues(root, "text");
            DomUtil.LocaleString[] descriptions = DomUtil.getLocaleValues(root, "description");
            if (feature != null)
            {
                return new ModuleInfo(moduleIdentifier, appl, feature, texts, descriptions);
            }
        }
        return null;
    }

    /**
     * Writes one descriptor into both outputs and returns its name attribute, or returns null
     * without writing anything. For a module named ABC with two texts, env.xml gets a module
     * element with two text children followed by its description children. The dictionary gets an
     * entry named dic_xm_module_ABC with two value children holding the same strings.
     */
    private static String parseModule(Xml envXml, Xml dictXml, File module) throws Exception
    {
        ModuleCopyUtil.ModuleInfo moduleInfo = parseModule(module.getAbsolutePath());
        if (moduleInfo == null)
        {
            return null;
        }
        // The module element stays open until the end of the method, so all of its attributes must
        // be set here, before the first text child.
        envXml.addNode("module");
        envXml.addAttribute("name", moduleInfo.getModuleIdentifier());
        dictXml.addNode("entry");
        dictXml.addAttribute("name", "dic_xm_module_" + moduleInfo.getModuleIdentifier());
        if (moduleInfo.getAppl() != null)
        {
            envXml.addAttribute("appl", moduleInfo.getAppl());
        }
        if (moduleInfo.getFeature() != null)
        {
            envXml.addAttribute("feature", moduleInfo.getFeature());
        }
        DomUtil.LocaleString[] texts = moduleInfo.getTexts();
        for (DomUtil.LocaleString text : texts)
        {
            envXml.addNode("text");
            dictXml.addNode("value");
            // A text without a locale gets no xml:lang attribute in either output.
            if (text.getLocale() != null)
            {
                envXml.addAttribute("xml:lang", LocaleUtil.toXmlString(text.getLocale()));
                dictXml.addAttribute("xml:lang", LocaleUtil.toXmlString(text.getLocale()));
            }
            envXml.addValue(text.getValue());
            dictXml.addValue(text.getValue());
            envXml.closeNode();
            dictXml.closeNode();
        }
        // The dictionary entry ends after the texts because descriptions go only to env.xml.
        dictXml.closeNode();
        DomUtil.LocaleString[] descriptions = moduleInfo.getDescriptions();
        for (DomUtil.LocaleString description : descriptions)
        {
            envXml.addNode("description");
            if (description.getLocale() != null)
            {
                envXml.addAttribute("xml:lang", LocaleUtil.toXmlString(description.getLocale()));
            }
            envXml.addValue(description.getValue());
            envXml.closeNode();
        }
        envXml.closeNode();
        return moduleInfo.getModuleIdentifier();
    }

    /**
     * The target name comes from the identifier, not the source file: a module named ABC is copied
     * to mod_abc.xml. The result is whatever FileUtil.copyFileIfLastModifiedDifferent reports, and
     * the console line is printed only when that result is true.
     */
    private static boolean copyModule(File module, File toDirectory, String moduleIdentifier) throws IOException
    {
        File toModule = new File(toDirectory, "mod_" + moduleIdentifier.toLowerCase() + ".xml");
        boolean copyDone = FileUtil.copyFileIfLastModifiedDifferent(module, toModule);
        if (copyDone)
        {
            System.out.println("Copy " + module + " --->  " + toModule);
        }
        return copyDone;
    }

    /**
     * Adds the USER module and its dictionary entry dic_xm_module_USER. Both use the placeholder
     * %dic_xm_customer_specific_functionalities% instead of text read from a descriptor. The
     * second parameter receives the env.xml writer.
     */
    private static void addUserModule(Xml dictXml, Xml xml)
    {
        String name = "%dic_xm_customer_specific_functionalities%";
        String moduleIdentifier = "USER";
        xml.addNode("module");
        xml.addAttribute("name", "USER");
        xml.addAttribute("feature", StringUtil.rot13(UNDEFINED));
        xml.addNode("text");
        xml.addValue("%dic_xm_customer_specific_functionalities%");
        xml.closeNode();
        xml.closeNode();
        dictXml.addNode("entry");
        dictXml.addAttribute("name", "dic_xm_module_USER");
        dictXml.addNode("value");
        dictXml.addValue("%dic_xm_customer_specific_functionalities%");
        dictXml.closeNode();
        dictXml.closeNode();
    }
}

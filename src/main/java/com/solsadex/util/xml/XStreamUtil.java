package com.solsadex.util.xml;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;

public class XStreamUtil
{
    /**
     * Crée une instance de XStream pour le traitement d'un flux.
     * @return une instance de XStream pour le traitement d'un flux.
     */
    public static XStream newXStream()
    {
        XStream xstream = new XStream();
        setupSecurity(xstream);
        return xstream;
    }

    /**
     * Crée une instance de XStream pour le traitement d'un flux.
     * @param driver le driver XML.
     * @return une instance de XStream pour le traitement d'un flux.
     */
    public static XStream newXStream(HierarchicalStreamDriver driver)
    {
        // Both factories go through setupSecurity, so no XStream is handed out without an
        // allowed-type list.
        XStream xstream = new XStream(driver);
        setupSecurity(xstream);
        return xstream;
    }

    /**
     * Définie la sécurité dans les classes traitées.
     * @param xstream l'objet de traitement.
     */
    private static void setupSecurity(XStream xstream)
    {
        // Si on ne positionne pas "allowedTypes", XStream refuse de traiter les classes ("Security framework of XStream not initialized, XStream is probably vulnerable)".
        // Par contre pour éviter les failles de sécurité, on n'autorise en plus des types de base de XStream que les classes de l'application et java.awt (ex : Rectangle).
        xstream.allowTypesByWildcard(new String[]{"com.solsadex.**", "java.awt.*"});
    }

    private XStreamUtil()
    {
    }
}

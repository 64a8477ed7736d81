/*
 * Command-line entry point that applies an XSLT stylesheet to one XML file and writes the result
 * to another.
 */
package com.solsadex.util.xml;

import com.solsadex.basic.xml.XslUtil;
import com.solsadex.util.ParamUtil;

import java.io.File;
import java.util.Map;

/**
 * Transformation d'un document XML avec un fichier de transformation XSLT.
 *
 */
public class Transform
{
    private final static String IN = "in";
    private final static String OUT = "out";
    private final static String XSLT = "xslt";

    public static void main (String[] args) throws Exception
    {
        // extractParameters and parameterMap are the same map, so removing in, out and xslt below
        // leaves only the extra command-line entries, which are passed on to XslUtil.transform.
        Map<String, String> extractParameters = ParamUtil.extractParameters(args, true);
        Map<String, String> parameterMap = extractParameters;
        String inFileName = parameterMap.get(IN);
        String outFileName = parameterMap.get(OUT);
        String xsltFileName = parameterMap.get(XSLT);
        // All three file names are required; if any one is missing, nothing is transformed and the
        // usage text is printed instead.
        if (inFileName != null && outFileName != null && xsltFileName != null)
        {
            parameterMap.remove(IN);
            parameterMap.remove(OUT);
            parameterMap.remove(XSLT);
            XslUtil.transform(new File(inFileName), new File(outFileName), new File(xsltFileName), extractParameters, null);
        }
        else
        {
            System.out.println("Usage : ");
            System.out.println("java -cp Util.jar com.solsadex.util.xml.Transform -in \"nom fichier source.xml\" -out \"nom fichier résultat.xml\" -xslt \"nom fichier transformation.xsl\"");
        }
    }
}

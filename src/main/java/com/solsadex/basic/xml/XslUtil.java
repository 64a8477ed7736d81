package com.solsadex.basic.xml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Transforme un flux XML avec une ou plusieurs feuilles XSL.
 * 
 */
public class XslUtil {

    /**
     * Transforme le flux XML passé en argument.
     * 
     * @param is
     *            le flux XML à transformer.
     * @param targetWriter
     *            le writer à utiliser pour écrire la transformation.
     * @param xsltFilterFile
     *            le filtre XSL à utiliser pour la transformation.
     * @param parameters
     *            la liste des paramètres à transmettre.
     * @param el
     *            le listener à utiliser pour récupérer les erreurs de
     *            transformation, <code>null</code> sinon.
     * @throws IOException
     *             si un problème d'écriture sur le système de fichiers ou de
     *             lecture des fichiers se produit.
     * @throws TransformerException
     *             si un problème d'analyse du XML ou de transformation se
     *             produit.
     */
    public static void transform(final InputStream is, final Writer targetWriter, final File xsltFilterFile, final Map<String, ?> parameters,
            final ErrorListener el) throws IOException, TransformerException {
        // A stream source built from a bare stream carries no system id, so relative references
        // inside the input document have no base location to resolve against.
        transform(new StreamSource(is), targetWriter, xsltFilterFile, parameters, el);
    }

    /**
     * Transforme le fichier XML contenu dans <code>sourceFile</code> en un
     * fichier <code>destinationFile</code> en utilisant le fichier de filtre
     * XSL <code>xsltFilterFile</code>.<br>
     * En cas d'exception, le fichier de sortie n'est pas créé ou est supprimé.
     * 
     * @param sourceFile
     *            le fichier à transformer.
     * @param destinationFile
     *            le fichier à utiliser pour écrire la transformation.
     * @param xsltFilterFile
     *            le filtre XSL à utiliser pour la transformation.
     * @param parameters
     *            la liste des paramètres à transmettre.
     * @param el
     *            le listener à utiliser pour récupérer les erreurs de
     *            transformation, <code>null</code> sinon.
     * @throws IOException
     *             si un problème d'écriture sur le système de fichiers ou de
     *             lecture des fichiers se produit.
     * @throws TransformerException
     *             si un problème d'analyse du XML ou de transformation se
     *             produit.
     */
    public static void transform(final File sourceFile, final File destinationFile, final File xsltFilterFile, final Map<String, ?> parameters,
            final ErrorListener el) throws IOException, TransformerException {
        // The file is created or truncated before the transform starts, and the bytes on disk are
        // always UTF-8, since the transformer writes characters to this writer whatever encoding
        // its xsl:output declares.
        try (FileOutputStream fos = new FileOutputStream(destinationFile); final Writer targetFileWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);) {
            // Built from the file, the source takes the file's location as its system id, so
            // relative references in the document resolve from there.
            final Source source = new StreamSource(sourceFile);
            transform(source, targetFileWriter, xsltFilterFile, parameters, el);
        } catch (final IOException | TransformerException e) {
            // This catch runs after try-with-resources has closed the writer and the stream, so
            // the file is no longer held open when it is deleted; the original exception is then
            // rethrown.
            Files.delete(destinationFile.toPath());
            throw e;
        }
    }

    /**
     * Transforme un <code>source</code> XML passé en argument.
     * 
     * @param src
     *            le flux XML à transformer.
     * @param targetWriter
     *            le writer à utiliser pour écrire la transformation.
     * @param xsltFilterFile
     *            le filtre XSL à utiliser pour la transformation.
     * @param parameters
     *            la liste des paramètres à transmettre.
     * @param el
     *            le listener à utiliser pour récupérer les erreurs de
     *            transformation, <code>null</code> sinon.
     * @throws IOException
     *             si un problème d'écriture sur le système de fichiers ou de
     *             lecture des fichiers se produit.
     * @throws TransformerException
     *             si un problème d'analyse du XML ou de transformation se
     *             produit.
     */
    private static void transform(final Source src, final Writer targetWriter, final File xsltFilterFile, final Map<String, ?> parameters,
            final ErrorListener el) throws IOException, TransformerException {
        // A new factory is obtained and the stylesheet compiled on every call; nothing is cached
        // between calls.
        final TransformerFactory fabriqueT = TransformerFactory.newInstance();
        // Includes and imports in the stylesheet resolve relative to the filter file's location.
        final StreamSource styleSource = new StreamSource(xsltFilterFile);
        final Transformer transformer = fabriqueT.newTransformer(styleSource);
        // Left unset when null, so the factory's default error reporting stays in place.
        if (el != null) {
            transformer.setErrorListener(el);
        }
        if (parameters != null) {
            // Every entry becomes a stylesheet parameter under its key; a null map passes none.
            parameters.entrySet().forEach(entry -> transformer.setParameter(entry.getKey(), entry.getValue()));
        }
        // Closing the buffered writer flushes it and closes the writer it wraps, so the caller's
        // writer is always closed when this returns, even when the transform fails.
        try (Writer bw = new BufferedWriter(targetWriter);) {
            final Result result = new StreamResult(bw);
            transformer.transform(src, result);
        }
    }

    /**
     * Transforme une charge utile XML en utilisant une série de feuilles XSL si
     * nécessaire.<br>
     * S'il n'y a qu'un seul filtre, la séquence est la suivante :<br>
     * <br>
     * <code>xml payload => [transform] => target file</code>.<br>
     * <br>
     * S'il y a n filtres, dont <code>file[1..n]</code> dans l'ordre, la
     * séquence est la suivante :<br>
     * <br>
     * <code>xml payload => [transform with file[1]] => temp xml payload => [transform with file[2]] => temp xml payload => ... [transform with file[i]]
     * => temp xml payload => ... [transform with file[n]] => target file</code>.
     * 
     * @param source
     *            le flux XML à transformer.
     * @param targetWriter
     *            le writer à utiliser pour écrire la transformation.
     * @param xsltFilterFiles
     *            tableau, non nul, des filtres XSL à utiliser pour la
     *            transformation.
     * @param parameters
     *            la liste des paramètres à transmettre.
     * @param el
     *            le listener à utiliser pour récupérer les erreurs de
     *            transformation, <code>null</code> sinon.
     * @throws IOException
     *             si un problème d'écriture sur le système de fichiers ou de
     *             lecture des fichiers se produit.
     * @throws TransformerException
     *             si un problème d'analyse du XML ou de transformation se
     *             produit.
     */
    private static void transform(final Source source, final Writer targetWriter, final File[] xsltFilterFiles, final Map<String, ?> parameters,
            final ErrorListener el) throws IOException, TransformerException {
        // One factory serves every stage, but each filter file is still compiled separately.
        final TransformerFactory fabriqueT = TransformerFactory.newInstance();
        // Holds the input of the next stage: first the caller's source, then the DOM built by the
        // previous filter. With an empty array the loop never runs and nothing is written, so the
        // destination file is left empty.
        Source tmpXmlPayload = source;
        // on parcourt la liste des filtres.
        for (int i = 0; i < xsltFilterFiles.length; i++) {
            final StreamSource styleSource = new StreamSource(xsltFilterFiles[i]);
            final Transformer transformer = fabriqueT.newTransformer(styleSource);
            if (el != null) {
                transformer.setErrorListener(el);
            }
            // The same listener and parameters go to every stage, so each filter sees identical
            // values.
            if (parameters != null) {
                parameters.entrySet().forEach(entry -> transformer.setParameter(entry.getKey(), entry.getValue()));
            }
            // dernière itération ?
            if (i == xsltFilterFiles.length - 1) {
                // Only the last stage writes to the target, and closing the buffered writer here
                // also closes the caller's writer.
                try (Writer bw = new BufferedWriter(targetWriter);) {
                    final Result result = new StreamResult(bw);
                    transformer.transform(tmpXmlPayload, result);
                }
            } else {
                // pour les étapes non terminales, on écrit dans un résultat
                // DOM.
                final DOMResult domResult = new DOMResult();
                // Intermediate results stay in memory as a DOM tree instead of being serialised
                // and parsed again; with three filters, two trees are built.
                transformer.transform(tmpXmlPayload, domResult);
                // la charge utile pour le filtre suivant est basée sur le DOM
                // résultant.
                tmpXmlPayload = new DOMSource(domResult.getNode());
            }
        }
    }

    /**
     * Transforme le fichier XML contenu dans <code>sourceFile</code> en un
     * fichier <code>destinationFile</code> en utilisant une séquence de fichier
     * de filtres XSL <code>xsltFilterFile</code>.<br>
     * <br>
     * En cas d'exception, le fichier de sortie n'est pas créé ou est supprimé.
     * 
     * @param sourceFile
     *            le fichier à transformer.
     * @param destinationFile
     *            le fichier à utiliser pour écrire la transformation.
     * @param xsltFilterFiles
     *            tableau, non nul, des filtres XSL à utiliser pour la
     *            transformation.
     * @param parameters
     *            la liste des paramètres à transmettre.
     * @param el
     *            le listener à utiliser pour récupérer les erreurs de
     *            transformation, <code>null</code> sinon.
     * @throws IOException
     *             si un problème d'écriture sur le système de fichiers ou de
     *             lecture des fichiers se produit.
     * @throws TransformerException
     *             si un problème d'analyse du XML ou de transformation se
     *             produit.
     */
    public static void transform(final File sourceFile, final File destinationFile, final File[] xsltFilterFiles, final Map<String, ?> parameters,
            final ErrorListener el) throws IOException, TransformerException {
        // Same rule as the single filter variant: the file is truncated first and its bytes are
        // always UTF-8.
        try (FileOutputStream fos = new FileOutputStream(destinationFile); final Writer targetFileWriter = new OutputStreamWriter(fos, StandardCharsets.UTF_8);) {
            final Source source = new StreamSource(sourceFile);
            transform(source, targetFileWriter, xsltFilterFiles, parameters, el);
        } catch (final IOException | TransformerException e) {
            // The writer and stream are already closed when this runs, so the partial file can be
            // removed before the exception is rethrown.
            Files.delete(destinationFile.toPath());
            throw e;
        }
    }

    private XslUtil() {
        // rien
    }
}

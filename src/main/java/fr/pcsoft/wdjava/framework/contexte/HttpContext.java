/*
 * Mutable holder filled by the HTTP code and read back afterwards. A fresh instance starts with no
 * download file, no body, and empty header and type strings.
 */
package fr.pcsoft.wdjava.framework.contexte;

import java.io.File;

/**
 * Contexte des échanges HTTP : le fichier où enregistrer la prochaine réponse, et la dernière réponse reçue (en-têtes,
 * contenu, type du contenu).
 */
public class HttpContext
{
    private File downloadFile = null;
    private String headers = "";
    private byte[] responseBytes = null;
    private String contentType = "";

    public File getDownloadFile()
    {
        return downloadFile;
    }

    public void setDownloadFile(File fichier)
    {
        downloadFile = fichier;
    }

    /**
     * Oublie la réponse précédente.
     */
    public void reset()
    {
        // The download target survives reset, so a file set once stays in effect for later
        // requests until setDownloadFile changes it.
        headers = "";
        responseBytes = null;
        contentType = "";
    }

    public void setHeaders(String enTetes)
    {
        headers = enTetes;
    }

    public byte[] getResponseBytes()
    {
        return responseBytes;
    }

    public void setResponseBytes(byte[] contenu)
    {
        responseBytes = contenu;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String type)
    {
        contentType = type;
    }
}

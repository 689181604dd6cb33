/*
 * Serializable link description made of a title, a logo, a URL and a file size, all Strings with
 * plain accessors.
 */
package growing.model;

import java.io.Serializable;

public class LinkModel implements Serializable {
    /**
     * The serialVersionUID is fixed. DynamicModel holds instances as Link and FileLink, so they
     * are serialized along with it.
     */
    private static final long serialVersionUID = -4387409987263506051L;

    /**
     * FileSize is text, not a number, so any arithmetic on sizes requires the caller to parse it
     * first.
     */
    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    private String FileSize;

    public void setLinkTitle(String linkTitle) {
        LinkTitle = linkTitle;
    }

    public String getLinkTitle() {
        return LinkTitle;
    }

    private String LinkTitle;

    public void setLinkLogo(String linkLogo) {
        LinkLogo = linkLogo;
    }

    public String getLinkLogo() {
        return LinkLogo;
    }

    private String LinkLogo;

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    private String LinkUrl;
}

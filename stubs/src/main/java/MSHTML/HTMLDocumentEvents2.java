package MSHTML;

/**
 * Stand-in for the Jawin-generated MSHTML.HTMLDocumentEvents2 event interface (Internet Explorer is
 * not to be had here). The stand-in browser loads no document, so it raises none of its events.
 */
public interface HTMLDocumentEvents2 {
}

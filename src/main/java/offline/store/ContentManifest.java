/*
 * Parses manifest.xml in an extracted content directory and records one ContentProduct per product
 * element. Products go into entries in document order and into productsByHref keyed by href. The
 * constructor does all the work: it sets up a namespace-aware SAX reader whose inner handler fills
 * the enclosing instance's collections as events arrive. Every product shares the manifest's
 * CryptoKeys and gets a Uri made by appending its href to the manifest Uri.
 */
package offline.store;

import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public final class ContentManifest {
    public final CryptoKeys keys;
    /**
     * Holds ContentProduct objects in the order their product elements appear.
     */
    public final ArrayList entries;
    /**
     * self is always this instance; the handler reads it to link each product back to its
     * manifest.
     */
    public final ContentManifest self;
    /**
     * If two products share an href, the later one replaces the earlier here, but both stay in
     * entries.
     */
    public final Hashtable<String, ContentProduct> productsByHref;
    public final Uri uri;

    /**
     * An inner, non-static class, so it writes straight into the enclosing manifest's fields.
     */
    public final class ManifestHandler extends DefaultHandler {
        // Number of currently open elements per local name.
        public final Hashtable<String, Integer> elementCounts = new Hashtable<>();

        /**
         * Lowers the count for the closing name and removes the key at zero, so a name is present
         * only while such an element is open. For example, nested a inside a counts 1, then 2,
         * then 1, then the key is removed.
         */
        @Override
        public final void endElement(String uri, String localName, String qName) {
            if (this.elementCounts.containsKey(localName)) {
                if (((Integer) this.elementCounts.get(localName)).intValue() <= 1) {
                    this.elementCounts.remove(localName);
                } else {
                    this.elementCounts.put(localName, Integer.valueOf(((Integer) this.elementCounts.get(localName)).intValue() - 1));
                }
            }
        }

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (this.elementCounts.containsKey(localName)) {
                this.elementCounts.put(localName, Integer.valueOf(((Integer) this.elementCounts.get(localName)).intValue() + 1));
            } else {
                this.elementCounts.put(localName, 1);
            }
            if (!localName.equals("product")) {
                return;
            }

            Log.d("MLFoundation", "ContentManifest() -> product " + attributes.getValue("", "href"));

            ContentProduct product = new ContentProduct();
            ContentManifest manifest = ContentManifest.this.self;
            String href = attributes.getValue("", "href");
            attributes.getValue("", "readername");
            attributes.getValue("", "readerversion");
            attributes.getValue("", "type");
            if (attributes.getValue("", "encrypted") == null || attributes.getValue("", "encrypted").equals("0") || attributes.getValue("", "encrypted").isEmpty() || attributes.getValue("", "encrypted").equals("false")) {
            }
            String key = attributes.getValue("", "key");
            CryptoKeys cryptoKeys = ContentManifest.this.keys;
            String title = attributes.getValue("", "title");
            attributes.getValue("", "subtitle");

            // A driverId of -1 marks that no native driver exists yet; ContentProduct.openStream
            // creates one on first use.
            product.driverId = -1L;
            product.manifest = manifest;
            product.uri = Uri.withAppendedPath(manifest.uri, href);
            product.key = key;
            product.keys = cryptoKeys;
            product.title = title;

            ContentManifest.this.entries.add(product);
            ContentManifest.this.productsByHref.put(href, product);
        }
    }

    public ContentManifest(CryptoKeys cryptoKeys, Uri uri) {
        this.entries = new ArrayList();
        this.uri = uri;
        this.productsByHref = new Hashtable<>();
        this.self = this;
        this.keys = cryptoKeys;
        // The logged path is the same file that is opened below.
        StringBuilder sb = new StringBuilder("new ContentManifest() from ");
        sb.append(uri.getPath());
        sb.append("/manifest.xml");
        Log.i("MLFoundation", sb.toString());
        try {
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // The handler reads local names, which a parser that is not namespace-aware leaves empty.
            parserFactory.setNamespaceAware(true);
            XMLReader xmlReader = parserFactory.newSAXParser().getXMLReader();
            xmlReader.setContentHandler(new ManifestHandler());
            // External entities are never loaded.
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            // manifest.xml must sit directly in the extraction directory. try-with-resources
            // closes the file even when parsing throws.
            try (FileInputStream in = new FileInputStream(uri.getPath() + "/manifest.xml")) {
                xmlReader.parse(new InputSource(in));
            }
        } catch (Exception e) {
            // Catching Exception covers parser setup, SAX and IO errors alike. The constructor
            // still returns, leaving only the products added before the failure.
            Log.e("MLFoundation", "ContentManifest() -> " + e.toString());
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                Log.e("MLFoundation", "    " + stackTraceElement.toString());
            }
        }
    }
}

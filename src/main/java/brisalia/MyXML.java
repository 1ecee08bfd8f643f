/*
 * Wraps a DOM Element for simple lookups. The public constructor parses a whole XML document from
 * a reader and wraps its root, and each lookup returns a new wrapper around the element it found.
 * Attribute reads go through the nested Attributes holder created alongside each wrapper.
 */
package brisalia;

import java.io.BufferedReader;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML要素の簡易アクセス（DOM）
 */
public class MyXML {

    private final Element element;
    /** この要素の属性 */
    public final Attributes attributes;

    public MyXML(BufferedReader br) throws Exception {
        this(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(br)).getDocumentElement());
    }

    private MyXML(Element element) {
        this.element = element;
        this.attributes = new Attributes(element);
    }

    /** 自身または子孫で最初の name 要素（無ければ null） */
    public MyXML findElement(String name) {
        // The element itself wins; otherwise getElementsByTagName searches all descendants in
        // document order, so the first match can lie at any depth.
        if (element.getTagName().equals(name)) {
            return this;
        }
        NodeList list = element.getElementsByTagName(name);
        return list.getLength() == 0 ? null : new MyXML((Element) list.item(0));
    }

    /** index 番目の子要素 */
    public MyXML getElement(int index) {
        ArrayList<Element> children = new ArrayList<>();
        NodeList list = element.getChildNodes();
        // Text, comment and other non-element child nodes are skipped, so index counts child
        // elements only; an index past the last one throws IndexOutOfBoundsException.
        for (int i = 0; i < list.getLength(); i++) {
            if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
                children.add((Element) list.item(i));
            }
        }
        return new MyXML(children.get(index));
    }

    public String getValue() {
        return element.getTextContent();
    }

    /** 属性値の参照 */
    public static class Attributes {

        private final Element element;

        Attributes(Element element) {
            this.element = element;
        }

        public String find(String name) {
            // DOM getAttribute returns an empty string, not null, when the attribute is absent.
            return element.getAttribute(name);
        }
    }
}

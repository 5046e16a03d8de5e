/*
 * Turns an RSA key written as XML into Base64 of its standard DER encoding: PKCS#8 for private
 * keys and X.509 SubjectPublicKeyInfo for public keys. The XML has an RSAKeyValue root whose child
 * elements hold Base64 big-endian integers. convertXmlString and convertXmlFile first parse the
 * XML, refusing DOCTYPE declarations where the parser supports that. They then ask getKeyType to
 * classify the root by its element count and hand the Document to privateKeyFromXml or
 * publicKeyFromXml, which collect the integers by element name and rebuild the key through
 * KeyFactory. Failures are printed rather than thrown: unparseable input yields an empty string,
 * and a failed key build yields null.
 */
package app.security.rsa;

import com.huawei.hms.common.util.Base64Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RsaXmlKeyConverter {

    private static final int KEY_TYPE_PRIVATE = 1;

    private static final int KEY_TYPE_PUBLIC = 2;

    /**
     * These are the element names of the XML key format; getKeyType compares its count with these
     * array lengths, and hasRequiredNodes checks that each listed name appears.
     */
    private static final String PRIVATE_KEY_NODES[] = { "Modulus", "Exponent", "P", "Q", "DP", "DQ", "InverseQ", "D" };
    private static final String PUBLIC_KEY_NODES[] = { "Modulus", "Exponent" };

    private static byte[] decodeBase64(String base64) {
        return Base64Utils.decode(base64);

    }

    private static String encodeBase64(byte[] encoded) {
        return Base64Utils.encode(encoded);
    }

    /**
     * Succeeds only when every name required for keyType occurs among the root's direct children;
     * any keyType other than KEY_TYPE_PRIVATE checks just the two public names. The first missing
     * name is printed and ends the search with false.
     */
    private static boolean hasRequiredNodes(int keyType, Document xmldoc) {
        Node root = xmldoc.getFirstChild();
        NodeList children = root.getChildNodes();
        String requiredNodes[];

        if (keyType == KEY_TYPE_PRIVATE) {
            requiredNodes = PRIVATE_KEY_NODES;
        } else {
            requiredNodes = PUBLIC_KEY_NODES;
        }
        for (int i = 0; i < requiredNodes.length; i++) {
            boolean found = false;
            String nodeName = requiredNodes[i];

            for (int j = 0; j < children.getLength(); j++) {
                if (children.item(j).getNodeName().equals(nodeName)) {
                    found = true;
                    break;
                }
            }
            if (found == false) {
                System.out.println("Cannot find node <" + nodeName + ">");
                return false;
            }
        }
        return true;
    }

    private static String privateKeyFromXml(Document xmldoc) {
        // The Document's first child is taken as the RSAKeyValue element without checking its
        // name, and only its direct children are read.
        Node root = xmldoc.getFirstChild();
        NodeList children = root.getChildNodes();

        BigInteger modulus = null;
        BigInteger publicExponent = null;
        BigInteger privateExponent = null;
        BigInteger primeP = null;
        BigInteger primeQ = null;
        BigInteger primeExponentP = null;
        BigInteger primeExponentQ = null;
        BigInteger crtCoefficient = null;

        // A repeated element name overwrites the earlier value, and names outside the key format,
        // including "#text" whitespace nodes, are ignored.
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getTextContent();

            if (nodeName.equals("Modulus")) {
                // The bytes are read as an unsigned big-endian magnitude, so a value whose top byte
                // is 0x80 or higher stays positive without a leading zero byte.
                modulus = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("Exponent")) {
                publicExponent = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("P")) {
                primeP = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("Q")) {
                primeQ = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("DP")) {
                primeExponentP = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("DQ")) {
                primeExponentQ = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("InverseQ")) {
                crtCoefficient = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("D")) {
                privateExponent = new BigInteger(1, decodeBase64(nodeValue));
            }
        }
        try {
            // Arguments follow the spec's order, so D maps to the private exponent, DP and DQ to
            // the prime exponents, and InverseQ to the CRT coefficient; any element that was
            // absent is still null here.
            RSAPrivateCrtKeySpec rsaPrivKeySpec = new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP, primeExponentQ, crtCoefficient);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PrivateKey privKey = keyFactory.generatePrivate(rsaPrivKeySpec);
            // getEncoded on an RSA private key gives PKCS#8 DER, which is then Base64 encoded.
            return encodeBase64(privKey.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String publicKeyFromXml(Document xmldoc) {
        Node root = xmldoc.getFirstChild();
        NodeList children = root.getChildNodes();

        BigInteger modulus = null;
        BigInteger exponent = null;

        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            String nodeName = node.getNodeName();
            String nodeValue = node.getTextContent();

            if (nodeName.equals("Modulus")) {
                modulus = new BigInteger(1, decodeBase64(nodeValue));
            } else if (nodeName.equals("Exponent")) {
                exponent = new BigInteger(1, decodeBase64(nodeValue));
            }
        }

        try {
            // Only Modulus and Exponent are used, and getEncoded on the resulting key gives X.509
            // SubjectPublicKeyInfo DER.
            RSAPublicKeySpec rsaPubKey = new RSAPublicKeySpec(modulus, exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey pubKey = keyFactory.generatePublic(rsaPubKey);
            return encodeBase64(pubKey.getEncoded());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int getKeyType(Document xmldoc) {
        Node root = xmldoc.getFirstChild();
        // Returns 0 when the first child is not RSAKeyValue, and both convert methods send any
        // value other than KEY_TYPE_PRIVATE to publicKeyFromXml. A comment placed before the root
        // also becomes the first child here.
        if (!root.getNodeName().equals("RSAKeyValue")) {
            System.out.println("Expecting <RSAKeyValue> node, encountered <" + root.getNodeName() + ">");
            return 0;
        }

        NodeList children = root.getChildNodes();
        int numChildNodes = 0;
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
                numChildNodes++;
            }
        }
        // Type is inferred from the number of child elements; whitespace text nodes are not counted.
        if (numChildNodes == PUBLIC_KEY_NODES.length) {
            // Two elements, such as Modulus and Exponent, give KEY_TYPE_PUBLIC; eight give
            // KEY_TYPE_PRIVATE, as does any other count, such as 1 or 3.
            return KEY_TYPE_PUBLIC;
        } else {
            return KEY_TYPE_PRIVATE;
        }
    }

    private static Document parseXmlFile(String filename) {
        Document document = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                // With this feature on, the parser rejects any document that has a DOCTYPE
                // declaration, so entity declarations cannot be used. A parser that lacks the
                // feature throws ParserConfigurationException, which is ignored, and parsing
                // continues without the restriction.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // A missing file or malformed XML is caught below and gives null, which makes
            // getKeyType throw inside convertXmlFile, so that call returns "".
            document = db.parse(new File(filename));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return document;
    }

    private static Document parseXmlString(String xmlStr) {
        try {
            // The string is turned into bytes with the platform default charset before parsing.
            ByteArrayInputStream bins = new ByteArrayInputStream(xmlStr.getBytes());
            Document document = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            try {
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support this feature
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            document = db.parse(bins);
            return document;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertXmlString(String xmlStr) {
        // Starts as "" so that an exception below, such as getKeyType on the null Document left by
        // a failed parse, returns an empty string. A failed key build instead returns null from
        // the helper.
        String keyStr = "";
        try {
            Document doc = parseXmlString(xmlStr);
            int keyType = getKeyType(doc);
            if (keyType == KEY_TYPE_PRIVATE) {
                keyStr = privateKeyFromXml(doc);
            } else {
                keyStr = publicKeyFromXml(doc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStr;

    }

    /**
     * Follows the same flow as convertXmlString but reads the XML from a file path.
     */
    public static String convertXmlFile(String xmlFile) {
        String keyStr = "";
        try {
            Document doc = parseXmlFile(xmlFile);
            int keyType = getKeyType(doc);
            if (keyType == KEY_TYPE_PRIVATE) {
                keyStr = privateKeyFromXml(doc);
            } else {
                keyStr = publicKeyFromXml(doc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyStr;

    }
}

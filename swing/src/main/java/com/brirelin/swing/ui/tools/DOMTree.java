/*
 * Shows a W3C DOM document as a Swing tree, or builds a new document from a list of result nodes
 * placed under a "Result" element and shows that. The nested Model walks the document depth-first
 * and keeps the current path on one shared Stack of segments. It creates a tree node for each
 * element, each non-blank attribute, each non-blank text node and each non-empty CDATA section. It
 * also records which DOM node each tree node came from, so getNode can map back. The title border
 * holds collapse, expand, search and save actions bound to the public methods of those names.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.core.util.io.FileHelper;
import com.brirelin.core.util.io.FileSelector;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.xni.parser.XMLParseException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The hidden root comes from the Model, so the visible top level is the document's own children.
 */
public class DOMTree extends JTree {

    /**
     * Created lazily by getFunctionalBorder, so the constructors, initBorder and release all share
     * the same instance.
     */
    private FunctionalTitleBorder _functionalBorder;

	public DOMTree() {
		// The cast picks the Document constructor, because a bare null would match the Document,
		// List and NodeList overloads alike.
		this((Document)null, false);
	}

    public DOMTree(boolean indexingEnabled) {
        this((Document)null, indexingEnabled);
    }


    /**
     * After this call the tree has no model, so methods that cast getModel() to Model must not be
     * used on it again.
     */
    public void release(){
        if(getFunctionalBorder() != null)
            getFunctionalBorder().release();

        setModel(null);
    }

    /**
     * Does nothing while no document is shown; a cancelled save dialog also returns without
     * writing.
     */
    public void serialize() {
		if(getDocument() != null){
	        FileSelector fileSelector = new FileSelector("Save XPath result");
	        // The save dialog starts in the folder last opened, as held by the shared properties.
	        fileSelector.setRootDir(new File(BrireLinProperties.getInstance().getLastOpenedFolder().getFile()));
	        fileSelector.showSaveDialog(DOMTree.this);
	        File savedFile = fileSelector.getSelectedFile();
	        if(savedFile == null)
	            return;

	        FileHelper fileHelper = null;
            try {
                fileHelper = new FileHelper(savedFile);
                fileHelper.writeIntoFile(DOMHelper.serialize(getDocument()));
                fileHelper.closeFileEntry();
            }catch (IOException exp) {
                LogRegistry.getInstance().error(this.getClass(), exp);
            } finally {
            	// Closes the entry again so it is closed even when writing throws; errors from
            	// this close are ignored.
            	try {
    				if(fileHelper != null)
    				fileHelper.closeFileEntry();
    			} catch (IOException e) {
    			}
            }
		}
	}

	/**
	 * The model has to exist before super() returns, so it starts empty and setDocument fills it
	 * afterwards.
	 */
	public DOMTree(Document document, boolean indexingEnabled) {
		super(new Model(indexingEnabled));
        // Hiding the root keeps the empty placeholder node out of view.
        setRootVisible(false);
		setDocument(document);
        initBorder();
	}
	
	public DOMTree(List nodes, boolean indexingEnabled) {
    	super(new Model(indexingEnabled));
        setRootVisible(false);
        setNodeList(nodes);
        initBorder();
    }

    public DOMTree(NodeList nodes, boolean indexingEnabled) {
        super(new Model(indexingEnabled));
        setRootVisible(false);
        setNodeList(nodes);
        initBorder();
    }


    /**
     * Every constructor calls this once; calling it again would add the four actions a second
     * time.
     */
    private void initBorder(){
        getFunctionalBorder().addBorderAction("collapse", new GenericAction("collapseAllNodes",
                DOMTree.this, "collapseAllNodes"),
                (BrireLinProperties.getImageIcon("com/brirelin/core/images/files/collapse_16x16.gif")).getImage(),
                "collapse all Reports beneath selection", 1);

        getFunctionalBorder().addBorderAction("expand", new GenericAction("expandAllNodes",
                DOMTree.this, "expandAllNodes"),
                (BrireLinProperties.getImageIcon("com/brirelin/core/images/files/expand_16x16.gif")).getImage(),
                "expand all Reports beneath selection", 1);

        getFunctionalBorder().addBorderActionSeparator(1);

        getFunctionalBorder().addBorderAction("search", new GenericAction("searchForNodes",
                DOMTree.this, "searchForNodes"),
                (BrireLinProperties.getImageIcon("com/brirelin/core/images/files/search_16x16.gif")).getImage(),
                "search all Reports for text", 1);
        getFunctionalBorder().addBorderActionSeparator(1);
        getFunctionalBorder().addBorderAction("save", new GenericAction("serialize",
                DOMTree.this, "serialize"),
                (BrireLinProperties.getImageIcon("com/brirelin/core/images/files/saveFile_16x16.gif")).getImage(),
                "save Result", 1);
    }

    /**
     * Works on the last selected node only; with nothing selected it does nothing.
     */
    public void collapseAllNodes() {
        DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if(node != null) {
            TreeUtil.collapseJTreeNode(this, node, -1);
        }
    }
    
    /**
     * Puts the border on another component, such as an enclosing scroll pane, instead of on the
     * tree itself.
     */
    public void setBorderActionRootComponent(JComponent component) {
    	component.setBorder(getFunctionalBorder());
		getFunctionalBorder().setRootComponent(component);
    }

    public void expandAllNodes() {
        DefaultMutableTreeNode node =
        (DefaultMutableTreeNode) getLastSelectedPathComponent();
        if(node != null)
            TreeUtil.expandJTreeNode(this, node, -1);
    }

    public void searchForNodes() {
        TreeUtil.searchForNodes( this, DOMTree.this,
                "Search Node:", "Found Nodes:" );
    }

	/**
	 * Rebuilds the whole model. expandRow(0) then opens the first visible row, which is the
	 * document element because the root is hidden.
	 */
	public void setDocument(Document document) {
		((Model)getModel()).setDocument(document);
		expandRow(0);
	}
	
	/**
	 * Null or empty input gives an empty "Result" element. If no parser can be configured, the
	 * document stays null and the tree is cleared.
	 */
	public void setNodeList(NodeList nodes) {
		Document document = null;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element newRoot = document.createElement("Result");
            document.appendChild(newRoot);
            if (null != nodes) {
                for (int index = 0; index < nodes.getLength(); index++) {
	                    // importNode with deep=true copies each node into the new document, so the
	                    // source document is not changed.
	                    insertResultNode(
	                            newRoot, document.importNode(nodes.item(index), true));
	                }
            }

        } catch (ParserConfigurationException e) {
        } catch (FactoryConfigurationError e) {
        }
		
        ((Model)getModel()).setDocument(document);
		expandRow(0);
	}
	
	/**
	 * Only attributes and elements are kept; any other node type is dropped. An attribute with the
	 * same name as one already on root replaces it.
	 */
	private void insertResultNode(Element root, Node nodeToInsert) {
		switch (nodeToInsert.getNodeType()) {
		case Node.ATTRIBUTE_NODE:
		    root.setAttributeNode((Attr) nodeToInsert);
		    break;
		case Node.ELEMENT_NODE:
		    	root.appendChild(nodeToInsert);
		}
	}
	
	/**
	 * Entries that are not DOM Nodes become empty elements named by their toString(), so that text
	 * must be a legal XML name.
	 */
	public void setNodeList(List nodes) {
		Document document = null;
		try {
			document = DOMHelper.createDocument("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Result/>");
		}catch(XMLParseException exp){
			exp.printStackTrace();
		}catch(SAXException exp){
			exp.printStackTrace();
		}catch(IOException exp){
			exp.printStackTrace();
		}
		
		Element rootNode = document.getDocumentElement();
		
		if(nodes != null){
			for(int i=0; i<nodes.size(); i++){
				if(nodes.get(i) instanceof Node)
					insertResultNode(rootNode, document.importNode((Node)nodes.get(i), true));
				else
					insertResultNode(rootNode, document.createElement(nodes.get(i).toString()));
			}
		}
		
        ((Model)getModel()).setDocument(document);
		expandRow(0);
	}


	
	/**
	 * Joins the stack from bottom to top, e.g. ["/","Result","/","item[2]"] gives
	 * "/Result/item[2]".
	 */
	public static String buildPath(Stack path){
		StringBuffer pathBuf = new StringBuffer();
		for(int count=0; count<path.size(); count++){
			pathBuf.append(path.get(count));
		}
		
		return pathBuf.toString();
	}
	
	/**
	 * @param childNodes
	 * @return Array in which all Names for Indexing will be in associated with the corresponding
	 * childNode. For two or more child nodes with the same name the Name for indexing will be inserted
	 * else an empty String is inserted
	 */
	private static String[] buildChildNodeNameIndexes(NodeList childNodes){
		// The first pass counts each name and stores each child's running 1-based ordinal in k;
		// the second pass adds "[k]" only for names seen more than once. For children a, b, a the
		// result is "[1]", "", "[2]".
		String[] nodeNameIndexes = new String[childNodes.getLength()];
		Hashtable indexForIdentNodes = new Hashtable(childNodes.getLength());
		int[] k =  new int[childNodes.getLength()];
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node childNode = childNodes.item(j);
			// Counts are kept per node name, so "#text" nodes between elements never shift the
			// ordinals of the elements.
			if(indexForIdentNodes.get((childNode.getNodeName() + "")) !=null){
				Integer value = (Integer)indexForIdentNodes.get(childNode.getNodeName());
				indexForIdentNodes.put(childNode.getNodeName(), new Integer(value.intValue()+1));
				k[j] = value.intValue()+1;
			}
			else{
				indexForIdentNodes.put(childNode.getNodeName(), new Integer(1));
				k[j] = 1;
			}
		}
		
		for (int j = 0; j < childNodes.getLength(); j++) {
			if( ((Integer)indexForIdentNodes.get(childNodes.item(j).getNodeName())).intValue() > 1)
				nodeNameIndexes[j] = "[" + k[j] + "]";
			else
				nodeNameIndexes[j] = "";
		}
        return nodeNameIndexes;
	}
	
	public Document getDocument() {
		return ((Model)getModel()).getDocument();
	}
	
	/**
	 * The key must be a tree node from this model. The hidden root and unknown keys give null.
	 */
	public Node getNode(Object key){
		return ((Model)getModel()).getNode(key);
	}

    /**
     * Starts as an empty border whose title is a single space.
     */
    public FunctionalTitleBorder getFunctionalBorder() {
        if(_functionalBorder == null)
            _functionalBorder = new FunctionalTitleBorder(BorderFactory.createEmptyBorder(), " ");

        return _functionalBorder;
    }

    /**
     * nodeMap maps each created tree node to its DOM node; it is rebuilt together with the tree.
     */
    public static class Model extends DefaultTreeModel implements Serializable {
		private Hashtable nodeMap;
		private boolean _indexingEnabled = false;

		private Document document;
		
		public Model(boolean isIndexingEnabled) {
			this((Document) null, isIndexingEnabled);
		}
		
		public Model(Document document, boolean isIndexingEnabled) {
			super(new DefaultMutableTreeNode());
            setIndexingEnabled(isIndexingEnabled);
			nodeMap = new Hashtable();
			setDocument(document);
		}
		
		/**
		 * Clears the old children and map entries before building, so nothing from the previous
		 * document is left in the tree.
		 */
		public synchronized void setDocument(Document _document) {
			document = _document;
			((DefaultMutableTreeNode) getRoot()).removeAllChildren();
			nodeMap.clear();
			
			buildTree();
			// Tells listeners that everything below the root changed, so the JTree reloads and
			// drops its old expansion state.
			fireTreeStructureChanged(this, new Object[] {getRoot()}, new int[0], new Object[0]);

		}
		
		public Document getDocument() {
			return document;
		}
		
		public Node getNode(Object key) {
			return (Node)nodeMap.get(key);
		}
		
		/**
		 * Inner class that serves as each tree node's user object. Its toString() gives the label
		 * the default renderer shows.
		 */
		public class XpathUserObject{

			private String _visualName;
			private String _xPath;

			private String _value;
			
			private boolean showValue = true;

			public XpathUserObject(String strVisualName, String strValue, String strXPath){
				setVisualName(strVisualName);
				setValue(strValue);
				setXPath(strXPath);
			}
			
			/**
			 * Per DOM, an element's getNodeValue() is null, so element rows show only their name;
			 * text rows show e.g. "text() : hello".
			 */
			public String toString(){
				
				if(isShowValue() && getValue() != null)
					return (getVisualName() + " : " + getValue());
				
				return getVisualName();
			}

			public void setValue(String value) {
				_value = value;
			}

			public String getValue() {
				return _value;
			}

			public void setVisualName(String visualName) {
				_visualName = visualName;
			}

			public String getVisualName() {
				return _visualName;
			}

			public void setXPath(String xPath) {
				_xPath = xPath;
			}

			public String getXPath() {
				return _xPath;
			}
			
		    void setShowValue(boolean showValue) {
		        this.showValue = showValue;
		    }

		    private boolean isShowValue() {
		        return showValue;
		    }
		}
		
		/**
		 * Handles only the document's direct children; each child gets "/" and its name pushed,
		 * and both are popped after the child is done.
		 */
		private void buildTree(){
			if(document == null)
				return;
			
			Stack path = new Stack();
			NodeList childNodes = document.getChildNodes();
			int count = childNodes != null ? childNodes.getLength() : 0;
			MutableTreeNode current = (MutableTreeNode) getRoot();
			
			String[] nodeNameIndexes = buildChildNodeNameIndexes(childNodes);

			for (int j = 0; j < count; j++) {
				Node childNode = childNodes.item(j);
				path.push("/");
			
				if(isIndexingEnabled() && nodeNameIndexes[j] != null && !nodeNameIndexes[j].equals(""))
					path.push(childNode.getNodeName() + nodeNameIndexes[j]);
				else
					path.push(childNode.getNodeName());

				// Other node types at this level, such as comments or processing instructions, get
				// no tree node.
				switch (childNode.getNodeType()) {
				case Node.ELEMENT_NODE:
					insertElementNode(childNode, current, path);					
					break;
				case Node.DOCUMENT_NODE:
					current = insertDocumentNode(childNode, current, path);
					
				}
				path.pop();
				path.pop();
			}
		}

        public boolean isIndexingEnabled() {
            return _indexingEnabled;
        }

        public void setIndexingEnabled(boolean indexingEnabled) {
            _indexingEnabled = indexingEnabled;
        }

		private MutableTreeNode insertNode(String name, MutableTreeNode current, Stack path, String value){
			MutableTreeNode result = new DefaultMutableTreeNode(name);
			result.setUserObject(new XpathUserObject(path.peek().toString(), value, buildPath(path))); 	
			insertNodeInto(result, current, current.getChildCount());
			return result;
		}

		/**
		 * Makes a leaf labelled by the top path segment and stores "" as its value.
		 */
		private MutableTreeNode insertDocumentNode(Node documentNode,
				MutableTreeNode current, Stack path) {
			MutableTreeNode result = insertNode(("<" + documentNode.getNodeName() + ">"), current, path, "");
			path.push(documentNode.getNodeName());
			nodeMap.put(result, documentNode);
			
			path.pop();
			return result;
		}
		
		/**
		 * Recursive. On entry the caller has already pushed "/" and this element's indexed name,
		 * so buildPath gives the element's own path. Attribute rows are added first, then children
		 * in document order.
		 */
		private MutableTreeNode insertElementNode(Node elementNode,
				MutableTreeNode current, Stack path) {
			
			MutableTreeNode result = insertNode(elementNode.getNodeName().toString(), current, path, elementNode.getNodeValue());
			nodeMap.put(result, elementNode);

			NamedNodeMap attributes = elementNode.getAttributes();
			int count = attributes != null ? attributes.getLength() : 0;
			for (int j = 0; j < count; j++) {
				Node attribute = attributes.item(j);
				// An attribute's path is the element's path plus "/@name", e.g.
				// "/Result/item/@id".
				path.push("/");
				path.push("@" + attribute.getNodeName());
				insertAttributeNode(attribute, result, path);
				path.pop();
				path.pop();
			}
			
			NodeList childNodes = elementNode.getChildNodes();
			String[] nodeNameIndexes = buildChildNodeNameIndexes(childNodes);
			count = childNodes != null ? childNodes.getLength() : 0;
			for (int j = 0; j < count; j++) {
				Node childNode = childNodes.item(j);
				switch (childNode.getNodeType()) {
				// The CDATA node's own name is pushed as the segment, with no "/" before it.
				case Node.CDATA_SECTION_NODE:
					insertCDataSectionNode(childNode, result, path);
					break;
				case Node.ELEMENT_NODE:
					path.push("/");
					
					// Positions such as "[2]" are added only when indexing is on and the name
					// occurs more than once among these siblings.
					if(isIndexingEnabled() && nodeNameIndexes[j] !=null && !nodeNameIndexes[j].equals(""))
						path.push(childNode.getNodeName()+ nodeNameIndexes[j]);
					else
						path.push(childNode.getNodeName());
					
					insertElementNode(childNode, result, path);
					path.pop();
					path.pop();
					break;
				// Comments and processing instructions inside elements are skipped.
				case Node.TEXT_NODE:
					insertTextNode(childNode, result, path);				
				}
			}

			return result;
		}

		/**
		 * Whitespace-only text, such as the indentation between tags, gets no node; other text is
		 * trimmed before it is shown.
		 */
		private MutableTreeNode insertTextNode(Node textNode, MutableTreeNode current, Stack path) {			
			String strValue = textNode.getNodeValue().trim();
			if(strValue.length() > 0){
				path.push("/text()");
				MutableTreeNode result = insertNode("text()", current, path, strValue);
				nodeMap.put(result, textNode);
				path.pop();
				return result;
			}
			
			return null;
		}

		private MutableTreeNode insertAttributeNode(Node attributeNode, MutableTreeNode current, Stack path) {
			String strValue = attributeNode.getNodeValue().trim();
			
			if(strValue.length() > 0){			
				MutableTreeNode result = insertNode(strValue, current, path, strValue);
				
				nodeMap.put(result, attributeNode);
				return result;
			}
			
			return null;
		}
		
		/**
		 * Unlike text nodes, CDATA content is not trimmed, so any non-empty section, whitespace
		 * included, gets a node.
		 */
		private MutableTreeNode insertCDataSectionNode(Node cdataSectionNode, MutableTreeNode current, Stack path) {			
			StringBuffer sbuf = new StringBuffer();
			
			sbuf.append(cdataSectionNode.getNodeValue());
			if(sbuf.length() > 0){
				path.push(cdataSectionNode.getNodeName());
				MutableTreeNode result = insertNode(sbuf.toString(), current, path, sbuf.toString());
				nodeMap.put(result, cdataSectionNode);
				path.pop();
				return result;
			}
			
			return null;
		}
		

	}
}

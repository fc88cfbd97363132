/*
 * Renders XUITreeNode rows of a JTree. For each row it chooses the label text and a font for leaf
 * or folder rows, then builds a structure icon merged with an XUI-definition overlay. That icon is
 * stored on the node and then applied to the label. Types registered as dragged are drawn blue and
 * disabled, and editing types are drawn dark red. Icons are loaded on first request into static
 * fields that every renderer instance shares. The nested TreeLabel is a label that paints its own
 * selection background to the right of its icon.
 */
package com.brirelin.xuieditor;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.BrireLinProperties;
import com.brirelin.swing.ui.tools.FontFactory;
import com.brirelin.swing.ui.tools.ImageTools;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.tree.DefaultTreeCellRenderer;

public class XUINavigationTreeCellRenderer extends DefaultTreeCellRenderer {
	/**
	 * Each icon field stays null until its getter first loads it. It is static, so all renderers
	 * reuse the same image.
	 */
	private static ImageIcon _choiceIcon;
	private static ImageIcon _listIcon;

	private static ImageIcon _sequenceIcon;
	private static ImageIcon _leafIcon;

	private static ImageIcon _leafAttributeIcon;
	private static ImageIcon _enumerationIcon;
	private static ImageIcon _xuiIcon;
	private static ImageIcon _xuiIncludedIcon;


	private static ImageIcon _xuiGlobalIcon;
	private static ImageIcon _xuiGlobalIncludedIcon;

	/**
	 * Membership is checked with List.contains, so types are matched by equals. The list is
	 * created on first use through getDraggedTypes.
	 */
	protected List _draggedTypes;

	private UIDefaults _defaults;

	private JCheckBox _checkBox;
	private TreeLabel _label;
	private JPanel _panel;
	private Icon _treeIcon;
	private TreeLabel _icon;
	
	//Change Leaf fonts
	private static Font _leafFont = FontFactory.getTreeEntryFontDefinition().createFont();
	/**
	 * Both fonts are built once, when the class loads, and are shared by every row and every
	 * instance.
	 */
	private static Font _leafFolderFont = FontFactory.getTreeEntryFolderFontDefinition().createFont();

	/**
	 * Creates the list on first access, so callers never see null even if no type has been dragged
	 * yet.
	 */
	private List getDraggedTypes() {
		if (_draggedTypes == null) {
			_draggedTypes = new Vector();
		}
		return _draggedTypes;
	}

	/**
	 * Sets the font before the super call, then overrides the text, icon and foreground after it.
	 * DefaultTreeCellRenderer resets the icon, colors and enabled state on each call, so these
	 * overrides must come after super.
	 */
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean selected, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		if (value instanceof XUITreeNode) {
			
			//Font changes
			String name = "";
		
			// A global setting chooses between the bare element name and the node's visual name,
			// which adds list positions and suffixes.
			if (BrireLinProperties.getInstance().useElementNameOnly()){					
				name =((XUITreeNode)value).getType().getName();
			}else {
				name =((XUITreeNode)value).getVisualName();
			}
			
			if (leaf){
				setFont(_leafFont);		
			}else{
				setFont(_leafFolderFont);
			}
			
			XUITreeNode _value = (XUITreeNode) value;
			Type _type = _value.getType();

			// Passing the name string rather than the node makes the superclass use it as the
			// label text.
			super.getTreeCellRendererComponent(tree, name, selected, expanded, leaf,
					row, hasFocus);

			
			boolean xuiTypeMissing = false;
			boolean isRuleSet = false;

			// A row counts as a rule set only for a type named "rule" in a DOM whose root type is
			// named "XUI". Each null check guards the next dereference.
			if (_type.getDOM() != null && _type.getDOM().getRootType() != null
					&& _type.getDOM().getRootType().getName() != null
					&& _type.getDOM().getRootType().getName().equals("XUI")
					&& _type.getName().equals("rule")) {
				isRuleSet = true;
			}
			// The default prefix is "> ", replaced by "~> " when the definition is inherited. It
			// is shown only when hasXUIDefinition succeeds at the end.
			String preNodeName = "> ";
			
			// Appends the simple value. For example, name "width" with value "100" becomes "width:
			// 100". Because name itself changes, the prefixed text set later keeps the value.
			if(BrireLinProperties.getInstance().showTreeInstanceData()){
				if(_type.isSimple()){
					String value_data = ((SimpleType)_type).getValue();
					if (value_data != null){
						name = name + ": "+  value_data;
					}					
					setText(name);
				}	
			}
			

			ImageIcon xuiIcon = null;
				// The overlay is chosen only when a definition exists. It comes from global versus
				// local crossed with included versus not, and included rows are also grayed.
				if (_type.getXUIDefinition(false) != null) {
					boolean _included = false;
    		   if (_type.getXUIDefinition().isInherited()){
    			   preNodeName = "~> ";
					}
					

					Type xuiType = _type.getXUIDefinition().getXUIType();
					// if the transformation stylesheet contains this
					// tag, show it as 'included'. If not, show the regular tag
					_included = false;
					if (xuiType != null) {
						_included = xuiType.isIncluded();
					}
					else {
						xuiTypeMissing = true;
					}
					if (_included) {
						// Besides choosing the icon, this disables the included XUI type itself,
						// which changes shared model state on every paint.
						xuiType.setEnabled(false);
					}
					if (_type.getXUIDefinition().isGlobal()) {
						if (_included) {
							xuiIcon = getXuiGlobalIncludedIcon();
							setForeground(Color.GRAY);
						}
						else {
							xuiIcon = getXuiGlobalIcon();
						}
					}
					else {
						if (_included) {
							xuiIcon = getXuiIncludedIcon();
							setForeground(Color.GRAY);
						}
						else {
							xuiIcon = getXuiIcon();
						}
					}
					// A definition without an XUI type gives no overlay, even though an icon was
					// picked above.
					if (xuiTypeMissing) {
						xuiIcon = null;
					}
					
				}
								
				// Icon precedence: choice and simple gives enumeration, then list, then choice,
				// then simple (attribute or plain leaf), and anything else gives sequence. Each is
				// merged with the overlay on a white background.
				if (isRuleSet == true) {
					if (_type.isChoice() && _type.isSimple()) {
						_value
								.setIcon(ImageTools.merge(getEnumerationIcon(), xuiIcon, this,
										Color.white, true, false));
					}
					else{
						if (_type.isList()) {
							_value.setIcon(ImageTools.merge(getListIcon(), xuiIcon,
									this, Color.white, true, false));
						}
						else {
							if (_type.isChoice()) {
								_value.setIcon(ImageTools.merge(getChoiceIcon(), xuiIcon, this,
										Color.white, true, false));
							}
							else {
								if (_type.isSimple()) {
									if (_type.isAttribute()) {
										_value.setIcon(ImageTools.merge(getLeafAttributeIcon(),
												xuiIcon, this, Color.white, true, false));
									}

									else {
										_value.setIcon(ImageTools.merge(getXuiLeafIcon(), xuiIcon, this,
												Color.white, true, false));
									}
								}
								else {
									if (_type.isChoice() || _type.isList() || _type.isSimple()
											|| _type.isAttribute()) {
										_value.setIcon(xuiIcon);
									}
									else {
										_value.setIcon(ImageTools.merge(getSequenceIcon(), xuiIcon,
												this, Color.white, true, false));
									}
								}
							}
						}
					}
				}
				else {
					if (_type.isChoice() && _type.isSimple()) {
						_value
								.setIcon(ImageTools.merge(getEnumerationIcon(), xuiIcon, this,
										Color.white, true, false));
					}
					else {
						if (_type.isList()) {
							_value.setIcon(ImageTools.merge(getListIcon(), xuiIcon,
									this, Color.white, true, false));
						}
						else {
							if (_type.isChoice()) {
								_value.setIcon(ImageTools.merge(getChoiceIcon(), xuiIcon, this,
										Color.white, true, false));
							}
							else {
								if (_type.isSimple()) {
									if (_type.isAttribute()) {
										_value.setIcon(ImageTools.merge(getLeafAttributeIcon(),
												xuiIcon, this, Color.white, true, false));
									}

									else {
										_value.setIcon(ImageTools.merge(getXuiLeafIcon(), xuiIcon, this,
												Color.white, true, false));
									}
								}
								else {
									if (_type.isChoice() || _type.isList() || _type.isSimple()
											|| _type.isAttribute()) {
										_value.setIcon(xuiIcon);
									}
									else {
										_value.setIcon(ImageTools.merge(getSequenceIcon(), xuiIcon,
												this, Color.white, true, false));
									}
								}
							}
						}
					}
				}
				// When the node has no icon, the default leaf or folder icon set by the superclass
				// stays.
				if (_value.getIcon() != null) {
					setIcon(_value.getIcon());
				}
			// The prefix appears if this type or any descendant has an XUI type, so parent rows
			// show it too.
			if (this.hasXUIDefinition(_type)) {
				
				setText(preNodeName+name);
			}
			// These foreground changes run in order, so dragged blue overrides editing dark red,
			// which overrides included gray.
			if (_type.isEditingType()) {
				setForeground(new Color(153, 0, 0));
			}
			if (isDragged(((XUITreeNode) value).getType())) {
				setForeground(Color.blue);
				setEnabled(false);
			}
			return this;

		}
		else {
			// Any other value is rendered as plain DefaultTreeCellRenderer output.
			return super.getTreeCellRendererComponent(tree, value, selected,
					expanded, leaf, row, hasFocus);
		}
	}

	/**
	 * Adds 25 pixels of width. For example, a preferred width of 100 becomes 125.
	 */
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();

		if (dim != null) {
			dim = new Dimension(dim.width + 25, dim.height);
		}

		return dim;
	}

	protected boolean isDragged(Type type) {
		return getDraggedTypes().contains(type);
	}

	public void removeAllDraggedTypes() {
		getDraggedTypes().clear();
	}

	/**
	 * Searches depth-first: it returns true as soon as this type or any composite, list entry or
	 * list editing type has a definition with an XUI type. The entries are copied into a new
	 * Vector, so adding the editing type leaves the list itself unchanged.
	 */
	public boolean hasXUIDefinition(Type type) {
		if (type.getXUIDefinition(false) != null
				&& type.getXUIDefinition(false).getXUIType() != null) {
			return true;
		}
		else {
			Iterator liter;
			List types = null;

			if (type.isComposite()) {
				types = ((CompositeType) type).getComposites();
			}
			if (type.isList()) {
				types = new Vector();
				types.addAll(((ListType) type).getList());
				types.add(((ListType) type).getEditingType());
			}

			if (types != null) {
				liter = types.iterator();

				Type childType = null;
				while (liter.hasNext()) {
					childType = (Type) liter.next();

					if (hasXUIDefinition(childType)) return true;
				}
			}

		}
		return false;

	}

	/**
	 * Vector.remove deletes only the first equal entry, so a type added twice needs two removals
	 * before it stops rendering as dragged.
	 */
	public void removeDraggedType(Type type) {
		getDraggedTypes().remove(type);
	}

	/**
	 * Duplicates are allowed, since each call appends.
	 */
	public void setDraggedTyp(Type type) {
		getDraggedTypes().add(type);
	}

	public JCheckBox getCheckBox() {
		return _checkBox;
	}

	
	/**
	 * Loads the image through BrireLinProperties on the first call and caches it. Later calls
	 * return the same instance. The other icon getters follow the same pattern.
	 */
	public static ImageIcon getChoiceIcon() {
		if (_choiceIcon == null) {
			_choiceIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/choiceElement_12x16.gif");
		}
		return _choiceIcon;
	}

	public static ImageIcon getListIcon() {
		if (_listIcon == null) {
			_listIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/listElement_12x16.gif");
		}
		return _listIcon;
	}

	
	public static ImageIcon getSequenceIcon() {
		if (_sequenceIcon == null) {
			_sequenceIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/sequenceElement_12x16.gif");
		}
		return _sequenceIcon;
	}

	
	public static ImageIcon getLeafAttributeIcon() {
		if (_leafAttributeIcon == null) {
			_leafAttributeIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/leafAttribute_16x16.gif");
		}
		return _leafAttributeIcon;
	}

	
	public static ImageIcon getEnumerationIcon() {
		if (_enumerationIcon == null) {
			_enumerationIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/enumerationElement_12x16.gif");
		}
		return _enumerationIcon;
	}

	
	/**
	 * Unlike the other icons, this image comes from the core image folder.
	 */
	public static ImageIcon getXuiIcon() {
		if (_xuiIcon == null) {
			_xuiIcon = BrireLinProperties
					.getImageIcon("com/brirelin/core/images/files/edit_16x16.gif");
		}
		return _xuiIcon;
	}

	public static ImageIcon getXuiIncludedIcon() {
		if (_xuiIncludedIcon == null) {
			_xuiIncludedIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/xuiDefinitionIncluded_16x16.gif");
		}
		return _xuiIncludedIcon;
	}


	public static ImageIcon getXuiGlobalIcon() {
		if (_xuiGlobalIcon == null) {
			_xuiGlobalIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/xuiDefinitionGlobal_16x16.gif");
		}
		return _xuiGlobalIcon;
	}

	public static ImageIcon getXuiGlobalIncludedIcon() {
		if (_xuiGlobalIncludedIcon == null) {
			_xuiGlobalIncludedIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/xuiDefinitionGlobalIncluded_16x16.gif");
		}
		return _xuiGlobalIncludedIcon;
	}

	public static ImageIcon getXuiLeafIcon() {
		if (_leafIcon == null) {
			_leafIcon = BrireLinProperties
					.getImageIcon("com/brirelin/xuieditor/images/files/leafElement_12x16.gif");
		}
		return _leafIcon;
	}

	/**
	 * A non-opaque, non-focusable label whose paint fills the selection background by itself.
	 */
	static class TreeLabel extends JLabel {
		boolean isSelected;
		private final XUINavigationTreeCellRenderer owner;

		TreeLabel(XUINavigationTreeCellRenderer owner) {
			this.owner = owner;
			setOpaque(false);
			setFocusable(false);
		}

		/**
		 * Look-and-feel colors arrive as ColorUIResource and are dropped to null. Only colors set
		 * explicitly by code are kept.
		 */
		public void setBackground(Color color) {
			if (color instanceof ColorUIResource) color = null;

			super.setBackground(color);
		}

		/**
		 * The fill starts after the icon. For example, a 16-pixel icon with a gap of 4 gives
		 * offset 16 + 3 = 19, and the rectangle spans the preferred width minus 19. A border is
		 * drawn only when isSelected is set. Empty or null text skips all custom painting.
		 */
		public void paint(Graphics g) {
			String str;
			if ((str = getText()) != null) {
				if (0 < str.length()) {
					String id = UIManager.getLookAndFeel().getID();
					if (isSelected) {
						this.setForeground(UIManager
								.getColor("Tree.selectionForeground"));

						g.setColor(UIManager
								.getColor("Tree.selectionBackground"));
					}
					else {
						this.setForeground(UIManager
								.getColor("Tree.selectionBackground"));
						g.setColor(UIManager.getColor("Tree.textBackground"));
					}
					Dimension preferredDimension = getPreferredSize();
					int offset = 0;
					Icon currentI = getIcon();
					if (currentI != null) {
						offset = currentI.getIconWidth()
								+ Math.max(0, getIconTextGap() - 1);
					}
					g.fillRect(offset, 0,
							(preferredDimension.width - offset),
							(preferredDimension.height + 1));
					if (isSelected) {
						g
								.setColor(UIManager
										.getColor("Tree.selectionBorderColor"));
						g.drawRect(offset, 0,
								(preferredDimension.width - 1 - offset),
								(preferredDimension.height + 1));
					}
				}
			}
			super.paint(g);
		}

		/**
		 * Three extra pixels of width, so 80 becomes 83.
		 */
		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();

			if (dim != null) {
				dim = new Dimension((dim.width + 3), dim.height);
			}

			return (dim);
		}

		/**
		 * Only stores the flag. It takes effect on the next paint.
		 */
		void setSelected(boolean id) {
			isSelected = id;
		}
	}

}

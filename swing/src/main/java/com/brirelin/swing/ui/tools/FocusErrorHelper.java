/*
 * Brings the editor to the view of an error's source type. It selects that type's navigation tree
 * node, selects groups in enclosing lists and may open an edit dialog. It then shows enclosing
 * tabs, defers focus to the view and scrolls the workspace to it. Every step works through
 * visualizers fetched from TypeVisualizerFactory, in a fixed order: tree node, ancestor lists,
 * tabs, deferred focus, scroll. Nothing happens unless the workspace and the error's source type
 * are both non-null.
 */
package com.brirelin.swing.ui.tools;

import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.SimpleGroup;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.xui.AbstractXUIElement;
import com.brirelin.swing.ui.editor.AbstractEditorPanel;
import com.brirelin.swing.ui.editor.TypeWorkspace;
import com.brirelin.swing.ui.visualizers.AbstractView;
import com.brirelin.swing.ui.visualizers.TabbableView;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class FocusErrorHelper
{
    
    public static int I=0;
    
    public static void setFocusToErrorType(TypeWorkspace workspace, AbstractEditorPanel panel, final com.brirelin.core.error.Error error)
    {
        // The loop body runs exactly once.
        for (int i = 0; i < 1; i++)
            if (workspace != null && error.getSourceType() != null)
            {
                Type type = error.getSourceType();
    
                // The source type's visualizer is cast to AbstractView. It is focused later and
                // also serves as the Component for the visibility check and the scroll rectangle.
                final AbstractView viewToFocus = ((AbstractView) TypeVisualizerFactory.getInstance().getVisualizer(error.getSourceType()));
    
                if (type != null)
                {
                    Type typePar = type.getParent();
                    
                    Type treeParent = type.getRepresentedTreeNodeParent();
                    Type tabParent = type.getRepresentedTabParent(false);
                    
                    if(panel.getNavigationTree() != null && treeParent != null)
                    {
                        TreeNode node = panel.getNavigationTree().getNode(treeParent);
                        if(node != null)
                        {
                            panel.selectNode(node);
                        }
                    }
    
                    SimpleGroup simpleGroupParent = null;
                    ComplexGroup complexGroupParent = null;
    
    
                    // Walks ancestors from the direct parent upward, remembering the nearest
                    // SimpleGroup and ComplexGroup seen so far. A list met higher up can then
                    // select that group. For example, with the chain type -> ComplexGroup G ->
                    // ComplexGroupList L, G is selected in L's visualizer.
                    while (typePar != null)
                    {
                        if (typePar instanceof SimpleGroup) 
                        {
                            simpleGroupParent = (SimpleGroup) typePar;
                        }
                        else if (type instanceof SimpleType && typePar instanceof SimpleGroupList)
                        {
                            // This runs only when the walk has already passed a SimpleGroup below
                            // this list. It then selects the error's own simple type, not the
                            // group.
                            if (simpleGroupParent != null)
                            {
                                ((ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(typePar)).selectType(type);
    
                            }
                        }
                        else if (typePar instanceof ComplexGroup) 
                        {
                        	complexGroupParent = (ComplexGroup) typePar;
                        }
                        else if (typePar instanceof ComplexGroupList) 
                        {
                            if (complexGroupParent != null)
                            {
                                ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(typePar);
                                
                                listVisualizer.selectType(complexGroupParent);
                                
                                // When the list style has a header and is in dialog edit mode, the
                                // group's edit dialog is fetched. Focus is requested on the error
                                // view's first focusable component, and then the dialog is shown.
                                if(typePar.getXUIDefinition().getStyle().hasHeader()
                                    && ((AbstractXUIElement) typePar.getXUIDefinition().getStyle()).getTableInfo().isDialogEditMode())
                                {
                                    final Dialog dialog = listVisualizer.getEditDialog(complexGroupParent);
    
                                    viewToFocus.getFirstFocusableComponent().requestFocus();
                                    dialog.show();
                                }
                            } 
                            
                            // A ComplexGroupList represented as a tree node ends the walk, so
                            // ancestors above it are not visited.
                            if(typePar.isRepresentedAsTreeNode()) 
                            {
                                break;
                            }
                        }
                        typePar = typePar.getParent();
                    } 
    
                    Type typ = tabParent;
                    
                    // Climbs the chain of tab parents, starting at the error type's own tab
                    // parent. For each one whose parent is an AbstractCompositeType, the parent's
                    // TabbableView shows that tab's visualizer, bringing nested tabs along the
                    // path to the front.
                    while (typ != null)
                    {
                        Type par = typ.getParent();
                        
                        if (par != null && par instanceof AbstractCompositeType) 
                        {
                            TabbableView visTabParent = (TabbableView) TypeVisualizerFactory.getInstance().getVisualizer(par);
                            JComponent tabPanel = (JComponent) TypeVisualizerFactory.getInstance().getVisualizer(typ);
    
                            visTabParent.showTab(tabPanel);
                        }
                        typ = typ.getRepresentedTabParent(false);
                    }
    
                    // Focus is queued on the event dispatch thread, so it runs after the current
                    // event handling has finished.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            viewToFocus.focusFirstComponent(false);
                        }
                    });
    
    
                    // Scrolls only while the view is visible. GUITools supplies its rectangle
                    // relative to the frame, and a null result skips scrolling.
                    if (((Component) viewToFocus).isVisible())
                    {
                        Rectangle r = GUITools.getComponentPositionRelativeToFrame(viewToFocus);
                        if (r != null)
                        {
                            JViewport port = workspace.getScrollPane().getViewport();
                            // A y of zero is replaced by the negated current view position y
                            // before the viewport scrolls.
                            if (r.y == 0)
                            {
                                r.y = -port.getViewPosition().y;
                            }
                            port.scrollRectToVisible(r);
                        }
                    }
                }
            }
    }
}

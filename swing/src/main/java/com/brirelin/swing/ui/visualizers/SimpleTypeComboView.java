/*
 * Edits a SimpleType whose allowed values form an enumeration, shown in a combo box. For an
 * abstract model the combo lists derived types instead, and itemStateChanged embeds the chosen
 * type's visualizer below it. For a concrete model, setChoices fills the combo and drops invalid
 * codes when a code set is named. populateView shows the value as code-set text, in parentheses
 * when it equals the default. getText and populateModel reverse those steps before updating the
 * model, and a selection made while the popup is open commits it.
 */
package com.brirelin.swing.ui.visualizers;

import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.swing.ui.wrapper.JAXJComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JPanel;

/** View for simple typed elements with enumeration. */
public class SimpleTypeComboView extends AbstractSimpleTypeView implements FocusListener 
{

  //  Member declarations ----------------------------------------------------
  
   private JPanel _abstractPanel;
   /**
    * Only used for abstract models, where it also becomes _editorComponent.
    */
   private JAXJComboBox _abstractComboBox;
   private JComponent _choosenComponent;
   /**
    * Set only for concrete models, so setEditable has no effect on the abstract variant.
    */
   private JAXJComboBox _editComboComponent = null;



   //  Interface : Constructors -----------------------------------------------

   //* Constructor ***************************************************************
   
   /**
    * Constructor for SimpleTypeComboView.
    * @param type - the Type that created this view, i.e., SimpleType.
    */
	public SimpleTypeComboView(SimpleType type) {
		super();
		setModel(type);
	}



   //* createAbstractComponent **************************************************
   // Render a combo box of possible abstract choices in a separate JPanel that
   // will later contain the selected component.
   
	private JComponent createAbstractComponent(){
		_abstractPanel = new JPanel(new BorderLayout());
		_abstractComboBox = AbstractView.getDerrivedTypesComboBox( getModel(),  null);
		_abstractComboBox.addItemListener(this);
		// Making the type combo the editor component means methods that cast _editorComponent also
		// operate on it.
		_editorComponent = _abstractComboBox;

		_abstractPanel.add(_abstractComboBox, BorderLayout.NORTH);
		return  _abstractPanel;
	}

	//* createEditorComponent ****************************************************

	protected JComponent createEditorComponent() {
	  if(getModel().isAbstract()){
	  	 return createAbstractComponent();
	  }
	  JAXJComboBox combo = new JAXJComboBox();
	  combo.addItemListener(this);
	  combo.addFocusListener(this);
	  setFirstFocusableComponent(combo);
	  combo.setAutoscrolls(true);
      // Keeps the combo's natural width but forces the view's default component height.
      combo.setPreferredSize(
         new Dimension(
            (int)combo.getPreferredSize().getWidth(),
            (int)getDefaultComponentHeight()
         )
      );
	  // This has to be assigned before setChoices, which does nothing while _editorComponent is
	  // null.
	  _editorComponent = combo;
	  setChoices(  ((SimpleType) getModel()).getEnumaration() );
	  _editComboComponent = combo;
	  return _editorComponent;
	}


   //* getText *****************************************************************

	public String getText(){
	   String ret;
	   // "none" and a missing selection both read as an empty string.
	   ret = (String)((JAXJComboBox)_editorComponent).getSelectedItem();
	   if(ret == null){
	   	  ret = "";
	   }
	   else
	   if(ret.equals("none")){ 
	   	  ret = "";
	   }else{
	   	  String code_set_name = ((SimpleType) getModel()).getXUIDefinition().getStyle().getCodeSetName();
	      //if the user edit a text in the editable combo, translate it to it's code,
	      //by using the reverse code table
	      if ((null != code_set_name) && (!ret.equals(""))) {
	         // A reverse lookup turns typed or selected code-set text back into its code, and the
	         // text is kept if no code matches.
	         String code = getDOM().getSchema().getCodeTables().getId(
	            getModel(), code_set_name, ret, getDOM().getLanguage()
	         );
	         if (null != code) {
		        ret = code;	     	 
		     }
	      }
	   }
	   return ret;
	}


	//* populateView *************************************************************

	/**
	 * populateView
	 */
	public void populateView() {
   	    if(getModel().isAbstract()){
            // The abstract variant only reselects the previously chosen type, if there is one.
            Type choosenType = (SimpleType)getModel().getChoosenType();
			if(null != choosenType){
				_abstractComboBox.setSelectedItem(choosenType);
			}
	    }
	    else{
	   	   String value = ( (SimpleType) getModel()).getValue();
           String defaultValue = ( (SimpleType) getModel()).getDefaultValue();
		   if (null != value) {
		      if (getModel().getXUIDefinition().getStyle().isUsingCodeSet()) {
		         String code_set_name = ((SimpleType) getModel()).getXUIDefinition().getStyle().getCodeSetName();
		         if ((null != code_set_name) && (null != value)) {
		            // The stored code is shown as its text in the DOM's language.
		            String text = getDOM().getSchema().getCodeTables().getText(getModel(), code_set_name, value, getDOM().getLanguage());
		            if (null != text) {
		               value = text;
		               // A valid code makes the combo non-editable.
		               if (!CodeTables.isValueInvalid(value)) {
						  // not allowing invalid values
						  ((JAXJComboBox)_editorComponent).setEditable(false);
					   }
		            }
		         }
		      }
		      // A value equal to the default is displayed in parentheses; for example, "red" with
		      // default "red" shows "(red)", which populateModel strips again.
		      if(defaultValue != null && value.equals(defaultValue)) {
                 value = "("+value+")";
              }		   
			  ((JAXJComboBox) _editorComponent).setSelectedItem(value);
		   } else {
		      // With no value the first item is selected, if there is any.
		      if (((JAXJComboBox) _editorComponent).getItemCount() > 0){
		         ((JAXJComboBox) _editorComponent).setSelectedIndex(0);
		      }
		   }
		}
    }
    
	
	//* release ********************************************************************
	
    public void release() {
      	super.release();
      	_abstractPanel = null;
      	_abstractComboBox = null;
      	_choosenComponent = null;
   }


    //* setCodeSetValues ***************************************************************
	
	/**
	* Set the values of the field with the specified code set.
	* @param codeSetName - the name of the code set to use.
	* @param codeSetLabel - the text label to associate with the code set.
    * @param language - the language to use for finding code set entries
	*/
	public void setCodeSetValues(String codeSetName, String codeSetLabel, String[] codeSetValues, String language) {
	   // The model's code set is replaced first, and then the choices and the selection are
	   // rebuilt from it.
	   getModel().setCodeSetValues(codeSetName, codeSetLabel, codeSetValues, language);
	   setChoices( ( (SimpleType) getModel()).getEnumaration());
	   populateView();
	}
	
	
   //* showSelection ***************************************************************

	private void showSelection(JComponent c){
		// Places the chosen type's component in the SOUTH region of this view.
		add(c, BorderLayout.SOUTH);
	}

   //* populateModel ***************************************************************

	public void populateModel() {
		// A null model value is compared as "", so an empty selection does not trigger an update.
		String oldValue = ((SimpleType)getModel()).getValue();
		if(oldValue == null){
	   		oldValue = "";
	   	}
		String newValue = getText();

	   if( null != newValue ){
	      // Strips the default-value parentheses; for example, "(red)" with schema default "red"
	      // becomes "red" once every "(" and ")" is removed.
	      if( newValue.startsWith("(")
	      	   && null != getModel().getSchemaElement().getDefaultValue()
	      	   && newValue.substring(1).startsWith(
	      	      			getModel().getSchemaElement().getDefaultValue()
	      	       )
	       ){
	          String replace1 = TextTools.replace(
	          	newValue,
	          	"(",
	          	""
	          );
	          newValue = TextTools.replace(
	          	replace1,
	            ")",
	            ""
	          );
	        }
		    // The model is updated only when the value actually changed.
		    if(!oldValue.equals(newValue)){
				((SimpleType)getModel()).update(newValue);
			}
	   }
	}



	//* setRequired ***************************************************************

	public void setRequired(boolean required) {
	   // Colors the combo's editor component, not the combo itself.
	   Component component = 
	      ((JAXJComboBox)_editorComponent).getEditor().getEditorComponent();
	   
	   if (null != component) {
	      if (required) {
	         // Application-required fields and schema-required fields get different DOM colors,
	         // and optional fields get a third one.
	         if (getModel().getXUIDefinition().getStyle().isApplicationRequired()) {
	             component.setBackground(getModel().getDOM().getApplicationFieldColor());
	          }
	          else {
	             component.setBackground(getModel().getDOM().getSchemaRequiredFieldColor());
	           }    
	        }
	        else {
	           component.setBackground(getModel().getDOM().getOptionalFieldColor());
	        }	   
	   }	   
	}
   


   /**
    * Handle an item state change event. 
    * @param e - state changed event
    */

	public void itemStateChanged(ItemEvent e) {
	   super.itemStateChanged(e);
	   if(e.getSource() == _abstractComboBox){
	   	// Choosing an empty type clears the chosen type in the model.
	   	Type selectedType = (Type)_abstractComboBox.getSelectedItem();		
	   	if(selectedType.isEmpty()){
		 	selectedType = null;
			}
	   	getModel().setChoosenType(selectedType);
	
	   	// The previous type's component is removed before the new one is added, so only one is
	   	// shown.
	   	if(_choosenComponent != null){
		 	remove(_choosenComponent);
			_choosenComponent = null;
			}
	
	    // Types represented as tree nodes get no embedded component.
	    if(selectedType != null && !selectedType.isRepresentedAsTreeNode()){
	    	_choosenComponent = (JComponent)TypeVisualizerFactory.getInstance().getVisualizer(selectedType);
			if(_choosenComponent != null){
				// Simple types are shown without a label or border and are populated immediately.
				if(selectedType.isSimple()){
					((Visualizer)_choosenComponent).showLabel(false);
					((Visualizer)_choosenComponent).populateView();
					_choosenComponent.setBorder(null);
					}
				}
			if(_choosenComponent != null){
				showSelection(_choosenComponent);
				}	    
	    	// Refreshes the UI after the component swap.
	    	updateUI();
			}

       }
	   else
	   if ((e.getStateChange() == ItemEvent.SELECTED)
		   && ((JAXJComboBox)_editorComponent).isPopupVisible()) 
	   {
		  String str = ((SimpleType)getModel()).getValue();
		  if(e.getItem() != null){
			populateModel();
		  }
	   }
	   
	}
   
  
	public void setEditable(boolean editable) {
	   if (_editComboComponent != null) {
	      _editComboComponent.setEnabled(editable);
         _editComboComponent.setFocusable(editable);
	   }
	}
	
	
	//* setChoices ****************************************************************
	
	
   private void setChoices(String[] newItems)
   {
      // This is a no-op until the editor component exists.
      if(_editorComponent != null){
       String code_set_name = 
       	 getModel().getXUIDefinition().getStyle().getCodeSetName();

	    if (null != code_set_name) {
	   	  String text = 
	   	    getDOM().getSchema().getCodeTables().getText(
	   	   		getModel(), code_set_name, 
	   	   		((SimpleType) getModel()).getValue(), getDOM().getLanguage()
	   	   );
	   	   // If the current value's text is invalid, the combo becomes editable with a
	   	   // CodeSetValueComboBoxEditor.
	   	   if(CodeTables.isValueInvalid(text)){
	   	   	  ((JAXJComboBox)_editorComponent).setEditor(new CodeSetValueComboBoxEditor());
	          ((JAXJComboBox)_editorComponent).setEditable(true, false);
	       }

		   // drop invalid codes unless the style allows them
		   Vector userEnumerations = new Vector();
		   // Invalid codes are kept only when the style allows them.
		   for (int i=0; i<newItems.length; i++) {
		   	  if (getModel().getXUIDefinition().getStyle().isEnumerationAllowingInvalidCodes()
		          || !CodeTables.isValueInvalid(newItems[i])) 
		      {
		         userEnumerations.add(newItems[i]);
		      } 
		   }
		   // Without a code set name the items are used unfiltered.
		   newItems = (String[])userEnumerations.toArray(new String[0]);

       }
		((JAXJComboBox) _editorComponent).setModel(new  
      	DefaultComboBoxModel(newItems));	
      } 
   }
	


	//* focus gained **********************************************************

	public void focusGained(FocusEvent focusEvent) {
	   // Delegates to the superclass focus handling.
	   super.focusGained(focusEvent);
	} 


}

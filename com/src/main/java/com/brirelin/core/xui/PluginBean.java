package com.brirelin.core.xui;

import com.brirelin.core.type.MethodParameter;

import java.io.Serializable;

/**
 * Java Bean for plugins
 *
 */
public class PluginBean implements Serializable {
		
		/**
		 * Loaded by name only when getPluginClass is called.
		 */
		private String _className;
		private MethodParameter[] _methodParameters;
		
		
		/**
		 * Constructor for the PluginBean
		 * 
		 * @param theClassName 			The name of the plugin class
		 * @param theMethodParameters	The methodparameters of the method
		 */
		public PluginBean(String theClassName, MethodParameter[] theMethodParameters) {
			_className = theClassName;
			_methodParameters = theMethodParameters;
		}
		
		/**
		 * Returns the parameter class of the method. Needed for invoke a method via Reflection
		 * 
		 * @return Class[] 	An array with parameter classes of the method
		 */
		public Class[] getParameterClasses() {
			Class[] aParamClasses = null;
			
			if (_methodParameters != null) {
				aParamClasses = new Class[_methodParameters.length];
				for (int i=0; i<_methodParameters.length; i++) {
					aParamClasses[i] = _methodParameters[i].getParameterClass();
				}
			}
			return aParamClasses;
		}
		
		/**
		 * Returns the parameter objects of the method. Needed for invoke a method via Reflection
		 * 
		 * @return Object[] An array with parameter objects of the method
		 */
		public Object[] getParameters() {
			Object[] anObjects = null;
			
			if (_methodParameters != null) {
				anObjects = new Object[_methodParameters.length];
				for (int i=0; i<_methodParameters.length; i++) {
					anObjects[i] = _methodParameters[i].getParameterValue();
				}
			}
			return anObjects;
		}
		
		/**
		 * Return the plugin class
		 * 
		 * @return Class	Plugin class, or null if it cannot be loaded
		 */
		public Class getPluginClass(){
			Class aPluginClass = null;
			
			try {
				// Uses the class loader of this class. Only ClassNotFoundException is turned into
				// null; linkage errors still propagate.
				aPluginClass = Class.forName(_className);
			}
			catch (ClassNotFoundException e) {
				//error loading plugin
				return null;
			}
			
			return aPluginClass;
		}
		
		/**
		 * Return the name of the plugin class
		 * 
		 * @return String class name
		 */
		public String getName() {
			
			return _className;
		}
	}

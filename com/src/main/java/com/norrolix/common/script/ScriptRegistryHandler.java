/*
 * Registers each class marked with ClassAnnotation in SystemFunction. Each addBundle call returns
 * one scanner handler, and removeBundle does nothing. The handler stores each reported class under
 * the annotation's name, or under the class's simple name when that name is empty.
 */
package com.norrolix.common.script;

import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.scanner.AnnotationScannerHandler;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.script.api.ClassAnnotation;
import com.norrolix.common.util.StringUtil;

import java.lang.annotation.Annotation;

public class ScriptRegistryHandler implements IRegistryHandler {

	@Override
	public IScannerHandler[] addBundle(Object object) {
		return new IScannerHandler[] { new ScriptScannerHandler() };
	}

	@Override
	public void removeBundle(Object object) {
	}
	
	class ScriptScannerHandler extends AnnotationScannerHandler {

		public ScriptScannerHandler() {
		}

		@Override
		public Class<? extends Annotation> getAnnotationClass() {
			return ClassAnnotation.class;
		}

		@Override
		public Object classFound(Class<?> clazz, Annotation annotation) {
			ClassAnnotation classAnnotation = (ClassAnnotation)annotation;
			String name = classAnnotation.name();
			// Example: an empty name on a class Foo registers it as "Foo".
			if (StringUtil.isEmpty(name)) name = clazz.getSimpleName();
			SystemFunction.addClass(name, clazz);
			// Registration happens through SystemFunction, so nothing is returned to the scanner.
			return null;
		}
		
	}

}

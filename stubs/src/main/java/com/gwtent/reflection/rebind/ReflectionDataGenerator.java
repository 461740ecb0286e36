// Stand-in for the gwtent reflection library, which is not served.
package com.gwtent.reflection.rebind;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JConstructor;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;
import com.gwtent.reflection.client.Reflectable;

/**
 * Runs in the GWT compiler for GWT.create(ReflectionData.class): writes an implementation that
 * names every public concrete class with a public no-argument constructor that is, or extends, a
 * class marked {@link Reflectable}.
 */
public class ReflectionDataGenerator extends Generator {

	@Override
	public String generate(TreeLogger logger, GeneratorContext context, String typeName) {
		JClassType type = context.getTypeOracle().findType(typeName);
		String pkg = type.getPackage().getName();
		String name = type.getSimpleSourceName() + "Impl";
		PrintWriter out = context.tryCreate(logger, pkg, name);
		if (out == null) {
			return pkg + "." + name;
		}
		List<JClassType> classes = new ArrayList<JClassType>();
		for (JClassType t : context.getTypeOracle().getTypes()) {
			JConstructor constructor = t.isClass() == null ? null : t.findConstructor(new JType[0]);
			if (constructor != null && constructor.isPublic() && t.isPublic() && !t.isAbstract()
					&& (!t.isMemberType() || t.isStatic()) && reflectable(t)) {
				classes.add(t);
			}
		}
		ClassSourceFileComposerFactory factory = new ClassSourceFileComposerFactory(pkg, name);
		factory.addImplementedInterface(type.getQualifiedSourceName());
		SourceWriter writer = factory.createSourceWriter(context, out);
		writer.println("public Class<?> forName(String className) {");
		for (JClassType t : classes) {
			writer.println("  if (\"" + t.getQualifiedBinaryName() + "\".equals(className)) return "
					+ t.getQualifiedSourceName() + ".class;");
		}
		writer.println("  return null;");
		writer.println("}");
		writer.println("public Object newInstance(Class<?> clazz) {");
		for (JClassType t : classes) {
			writer.println("  if (clazz == " + t.getQualifiedSourceName() + ".class) return new "
					+ t.getQualifiedSourceName() + "();");
		}
		writer.println("  return null;");
		writer.println("}");
		writer.commit(logger);
		return pkg + "." + name;
	}

	private static boolean reflectable(JClassType type) {
		for (JClassType t = type; t != null; t = t.getSuperclass()) {
			if (t.isAnnotationPresent(Reflectable.class)) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Holds C declarations (defines, structs with nested structs and unions, enums, typedefs and
 * function prototypes) and renders them as Java-style source text through toString. CH.toString
 * concatenates each list in a fixed section order, and each nested type renders its own members,
 * so structs recurse through their child structs and unions. Parent links let a nested struct
 * build its class name from the enclosing chain.
 */
package dm;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;

class CH
{
	public String name;
	public List<Define> defineList = new ArrayList<Define>();
	public List<Struct> structList = new ArrayList<Struct>();
	public List<Enum> enumList = new ArrayList<Enum>();
	public List<Typedef> typedefList = new ArrayList<Typedef>();
	public List<Function> functionList = new ArrayList<Function>();
	
	/**
	 * Sections come out as defines, structs, enums, typedefs, functions, each followed by one line
	 * separator even when its list is empty.
	 */
	public String toString()
	{
		StringBuilder str = new StringBuilder();
		for(Define define : defineList)
			str.append(define);
		str.append(SystemUtil.LINE_SEPARATOR);
		
		for(Struct struct : structList)
			str.append(struct);
		str.append(SystemUtil.LINE_SEPARATOR);
		
		for(Enum em : enumList)
			str.append(em);
		str.append(SystemUtil.LINE_SEPARATOR);
		
		for(Typedef typedef : typedefList)
			str.append(typedef);
		str.append(SystemUtil.LINE_SEPARATOR);
		
		for(Function function : functionList)
			str.append(function);
		str.append(SystemUtil.LINE_SEPARATOR);
		
		return str.toString();
	}
	
	public static class Define
	{
		public String name;
		public String value;
		public String toString()
		{
			// A define without name or value renders as nothing; otherwise the value's first
			// character picks the type: double quote gives String, single quote char, anything
			// else int, so MAX with value 10 becomes public final static int MAX = 10;.
			if(StringUtil.isEmpty(name) || StringUtil.isEmpty(value))
				return "";
			String str = SystemUtil.LINE_SEPARATOR;
			if(value.startsWith("\""))
				str += "public final static String ";
			else if(value.startsWith("\'"))
				str += "public final static char ";
			else
				str += "public final static int ";
			str += (name + " = " + value + ";");
			return str;
		}
	}
	
	public static class Struct
	{
		public static class Item
		{
			public String name;
			public String type;
			public String toString()
			{
				// Members whose name contains magic in any letter case are left out of the output.
				if(name.toLowerCase().contains("magic"))
					return "";
				String rtype = Gen.replaceTypeLow(type);
				// A bracket after the first character marks an array: buf[16] splits into two
				// parts and becomes an rtype[] field set to new rtype[16], m[2][3] gives a
				// two-dimensional one, and more dimensions fall through to the plain declaration.
				int idx = name.indexOf("[");
				if(idx > 0)
				{
					String[] splits = name.split("\\[");
					switch(splits.length)
					{
					case 2:
						return SystemUtil.LINE_SEPARATOR + "public " + rtype + "[] " + name.substring(0, idx) + " = new " + rtype + name.substring(idx) + ";";
					case 3:
						return SystemUtil.LINE_SEPARATOR + "public " + rtype + "[][] " + name.substring(0, idx) + " = new " + rtype + name.substring(idx) + ";";
					default:
						break;
					}
				}
				return SystemUtil.LINE_SEPARATOR + "public " + rtype + " " + name + ";";
			}
		}
		
		/**
		 * Enclosing struct, null at top level; used for building the class name and for deciding
		 * whether a field of this type is emitted.
		 */
		public Struct parent;
		public String name;
		public List<Item> itemList = new ArrayList<Item>();
		public List<Struct> structList = new ArrayList<Struct>();
		public List<Union> unionList = new ArrayList<Union>();
		
		/**
		 * Each named ancestor's name is prefixed with a $ separator and anonymous ancestors are
		 * skipped, so C inside an anonymous B inside A gives A$C.
		 */
		private String generateClassName()
		{
			String name = this.name;
			Struct parent = this.parent;
			while(parent != null)
			{
				if(StringUtil.isNotEmpty(parent.name))
					name = parent.name + "$" + name;
				parent = parent.parent;
			}
			return name;
		}
		
		public String toStringInner()
		{
			StringBuilder str = new StringBuilder();
			for(Item item : itemList)
			{
				// Items without a name are skipped; members come first, then nested structs, then
				// unions.
				if(item.name == null)
					continue;
				str.append(item);
				str.append(SystemUtil.LINE_SEPARATOR);
			}
			for(Struct struct : structList)
				str.append(struct);
			for(Union union : unionList)
				str.append(union);
			return str.toString();
		}
		
		public String toString()
		{
			String className = generateClassName();
			
			StringBuilder str = new StringBuilder();			
			str.append(SystemUtil.LINE_SEPARATOR);
			// A named nested struct also emits a field of its own class type; an anonymous struct
			// emits no class wrapper, so its members land directly in the enclosing output.
			if(StringUtil.isNotEmpty(name))
			{
				if(parent != null)
				{
					str.append("public " + className + " " + this.name + ";");
					str.append(SystemUtil.LINE_SEPARATOR);
				}
				str.append("public static class " + className);
				str.append(SystemUtil.LINE_SEPARATOR);
				str.append("{");
			}
			str.append(toStringInner());
			if(StringUtil.isNotEmpty(name))
			{
				str.append(SystemUtil.LINE_SEPARATOR);
				str.append("}");
			}
			return str.toString();
		}
	}
	
	/**
	 * Adds nothing, so a union renders exactly like a struct.
	 */
	public static class Union extends Struct
	{
	}
	
	public static class Enum
	{
		public static class Item
		{
			public String name;
			public String value;
			public String toString()
			{
				return SystemUtil.LINE_SEPARATOR + "public final static int " + name + " = " +
						value + ";";
			}
		}
		
		public String name;
		public List<Item> itemList = new ArrayList<Item>();
		
		/**
		 * Only the items are rendered, each as an int constant; the enum's own name is not used.
		 */
		public String toString()
		{
			StringBuilder str = new StringBuilder(SystemUtil.LINE_SEPARATOR);
			for(Item item : itemList)
				str.append(item.toString());
			return str.toString();
		}
	}
	
	public static class Typedef
	{
		public String srcType;
		public String objType;
		public String toString()
		{
			return SystemUtil.LINE_SEPARATOR + "typedef " + srcType + " " + objType;
		}
	}
	
	public static class Function
	{
		public static class Item
		{
			public String name;
			public String type;
			public String toString()
			{
				return Gen.replaceTypeLow(type) + " " + name;
			}
		}
		
		public String retType;
		public String name;
		public List<Item> itemList = new ArrayList<Item>();
		public String body;
		
		/**
		 * Parameters are joined with commas and the trailing comma removed when there are any; the
		 * rendered method always gets an empty {} body.
		 */
		public String toString()
		{
			StringBuilder str = new StringBuilder(SystemUtil.LINE_SEPARATOR);
			str.append("public static " + Gen.replaceTypeLow(retType) + " " + name + "(");
			for(Item item : itemList)
			{
				str.append(item);
				str.append(",");
			}
			if(itemList.size() > 0)
				str.deleteCharAt(str.length() - 1);
			str.append(")");
			str.append(SystemUtil.LINE_SEPARATOR);
			str.append("{}");
			return str.toString();
		}
	}
}

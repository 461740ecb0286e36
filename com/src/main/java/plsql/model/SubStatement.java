/*
 * Statement model carrying an integer kind code. The code drives its display name and takes part
 * in equality and hashing.
 */
package plsql.model;

public class SubStatement extends OMGObject 
{
	int stmtType;

	public int getStmtType() 
	{
		return stmtType;
	}

	public void setStmtType(int stmtType) 
	{
		this.stmtType = stmtType;
	}


	// display name by statement type code
	@Override
	public String getDisplayName()
	{
		// Maps known codes to labels, e.g. 50 gives "For" and 4 gives "Update". Any other code,
		// including the unset default 0, falls back to "Statement".
		switch (stmtType) {
		case 46:
			return "If";
		case 50:
			return "For";
		case 48:
			return "While";
		case 56:

			return  "Return";
		case 72:

			return "Execute";
		case 2:
			return  "Select";
		case 3:
			return  "Delete";
		case 5:
			return  "Insert";
		case 4:
			return  "Update";
		case 63:
			return  "Print";
		default :
			return  "Statement";
		}
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + stmtType;
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		boolean result = super.equals(obj);
		if(result) {
			if(!(obj instanceof SubStatement)) {
				return false;
			}
			
			// Two statements that pass the parent check still differ if their kind codes differ.
			if((stmtType != ((SubStatement)obj).getStmtType())) {
				return false;
			}
		}
		return result;
	}
}

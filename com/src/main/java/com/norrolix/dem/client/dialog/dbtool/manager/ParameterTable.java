/*
 * An editable grid of procedure or function parameters with six columns: name, data type,
 * precision, scale, IO type and default value. A parameter of type 3 is shown as the return
 * parameter. It cannot be deleted, moved, renamed, or have its IO type or default edited, and
 * those cells show blank. Edits go through canModify and then modify, which writes into the
 * Parameter and refreshes the row. Changing the data type resets precision and scale to the
 * defaults for that type.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.manager.model.Parameter;
import com.smartgwt.client.types.ListGridFieldType;

import java.util.List;

/**
 * 创建过程／函数对话框的 写在函数调用时所需出入参数
 * 
 */
class ParameterTable extends CommonTable
{
	@Override
	protected String[] getColumnHeaders()
	{
		return new String[] { "名称", "数据类型", "精度", "标度", "参数类型", "默认值" };
	}

	/**
	 * Precision, scale and default value get a fixed width of 80, and the other columns share the
	 * remaining space.
	 */
	@Override
	protected Object getColumnWidthCommon(final int columnIndex)
	{
		switch (columnIndex)
		{
			case 2:
				return "80";
			case 3:
				return "80";
			case 5:
				return "80";
			default:
				return "*";
		}
	}

	@Override
	public String getColumnText(final Object element, final int column)
	{
		final Parameter parameter = (Parameter) element;
		String str = "";
		switch (column)
		{
			case 0:
				// The return parameter is labelled by its role instead of its name.
				return parameter.getType() == 3 ? "返回参数" : parameter.getName();
			case 1:
				return parameter.getDataType();
			case 2:
			{
				return String.valueOf(parameter.getPrecision());
			}
			case 3:
				return String.valueOf(parameter.getScale());
			case 4:
				return parameter.getType() == 3 ? "" : parameter.getTypeText();
			case 5:
				return parameter.getType() == 3 ? "" :
						CStringUtil.isNotEmpty(parameter.getDefaultValue()) ? parameter.getDefaultValue() : "";
			default:
				return str;
		}
	}

	@Override
	protected ListGridFieldType getColumnType(final int columnIndex)
	{
		switch (columnIndex)
		{
			// Only precision and scale are edited as integers.
			case 2:
			case 3:
				return ListGridFieldType.INTEGER;
			default:
				return ListGridFieldType.TEXT;
		}
	}

	@Override
	protected Object getColumnValueMap(final int columnIndex)
	{
		// Data type and IO type are picked from fixed value maps; the other columns return null
		// and take free input.
		if (columnIndex == 1)
			return CSQLUtil.DM_DB_TYPES_FOR_PROC;
		else if (columnIndex == 4)
			return CSQLUtil.DM_IO_TYPES;
		return null;
	}

	@Override
	protected boolean canModify(final Object element, final int columnIndex)
	{
		final Parameter parameter = (Parameter) element;
		if (parameter.getType() == 3 &&
				(columnIndex == 0 || columnIndex == 4 || columnIndex == 5))
		{
			return false;
		}
		else
		{
			// Whether precision or scale can be edited depends on the data type, as decided by
			// CSQLUtil.
			if (columnIndex == 2)
			{
				return CSQLUtil.canModifyPrecision(parameter.getDataType());
			}
			else if (columnIndex == 3)
			{
				return CSQLUtil.canModifyScale(parameter.getDataType());
			}
			return true;
		}
	}

	@Override
	protected void modify(final Object element, final int columnIndex, final Object newValue)
	{
		final Parameter parameter = (Parameter) element;
		// A null value is treated as empty text.
		String newText = "";
		if (newValue != null)
		{
			newText = newValue.toString();
		}
		switch (columnIndex)
		{
			case 0:
				parameter.setName(newText);
				break;
			case 1:
				parameter.setDataType(newText);
				// Choosing a new data type overwrites precision and scale with that type's
				// defaults, so earlier values do not carry over.
				resetDateType(parameter);
				break;
			case 2:
			{
				// Empty text leaves precision unchanged. Non-numeric or negative input shows an
				// error and returns before refreshElement.
				if (CStringUtil.isNotEmpty(newText))
				{
					try
					{
						parameter.setPrecision(Integer.parseInt(newValue.toString()));
						if (parameter.getPrecision() < 0)
							throw new NumberFormatException();
					}
					catch (final NumberFormatException e)
					{
						SimpleMessageDialog.openError("无效的精度值！");
						return;
					}
				}

				break;
			}
			case 3:
				if (CStringUtil.isNotEmpty(newText))
				{
					try
					{
						parameter.setScale(Integer.parseInt(newValue.toString()));
						if (parameter.getScale() < 0)
							throw new NumberFormatException();
					}
					catch (final NumberFormatException e)
					{
						SimpleMessageDialog.openError("无效的标度值！");
						return;
					}
				}
				break;
			case 4:
				// The chosen IO type text is turned back into its numeric type code.
				parameter.setType(CSQLUtil.str2ParamIOType(newText));
				break;
			case 5:
				parameter.setDefaultValue(newText);
				break;
			default:
				return;
		}
		refreshElement(element);
	}

	/**
	 * Adds a VARCHAR(50) IN-type parameter named PARAM_i, using the smallest i whose name is not
	 * already taken, compared case-insensitively. For example, with PARAM_1 and param_2 present,
	 * PARAM_3 is chosen.
	 */
	public void add()
	{
		final Parameter newParameter = new Parameter();
		String newParamName = "PARAM_1";
		final List<Object> objs = getElementList();
		if (objs != null && objs.size() > 0)
		{
			for (int i = 1;; i++)
			{
				newParamName = "PARAM_" + i;
				int j = 0;
				for (; j < objs.size(); j++)
				{
					if (CStringUtil.equalsIgnoreCase(newParamName, ((Parameter) objs.get(j)).getName()))
					{
						break;
					}
				}
				// j reaching the end of the list means no existing parameter has this name.
				if (j == objs.size())
					break;
			}
		}
		newParameter.setName(newParamName);
		newParameter.setDataType("VARCHAR");
		newParameter.setPrecision(50);
		newParameter.setScale(0);
		newParameter.setType(0);
		addElement(newParameter);
		// The new row is selected so it can be edited right away.
		selectElements(new Object[] { newParameter });
	}

	@Override
	protected boolean canDeleteElement(final Object element)
	{
		final Parameter parameter = (Parameter) element;
		if (parameter.getType() == 3)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean canUpElement(final Object element)
	{
		final Parameter parameter = (Parameter) element;
		if (parameter.getType() == 3)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean canDownElement(final Object element)
	{
		final Parameter parameter = (Parameter) element;
		if (parameter.getType() == 3)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * If the data type is empty, precision and scale are left as they were.
	 */
	private void resetDateType(final Parameter parameter)
	{
		final String dataType = parameter.getDataType();
		if (CStringUtil.isNotEmpty(dataType))
		{
			final int[] sizeScale = CSQLUtil.getDefaultSizeAndScale(dataType);
			parameter.setPrecision(sizeScale[0]);
			parameter.setScale(sizeScale[1]);
		}
	}

}

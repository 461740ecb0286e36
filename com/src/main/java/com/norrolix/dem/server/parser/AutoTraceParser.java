/*
 * Parses pipe-separated autotrace text into a list of name/info items, one item per line after the
 * discarded first line; how each item is built depends on how many fields its line splits into.
 */
package com.norrolix.dem.server.parser;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.manager.AutoTraceItem;
import com.norrolix.dem.client.model.dbtool.manager.IAutoTraceItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class AutoTraceParser
{
	public static List<IAutoTraceItem> parserAutoTrace(String autoTraceSql)
			throws IOException
	{
		List<IAutoTraceItem> autoTraceItemList = new ArrayList<IAutoTraceItem>();
		BufferedReader reader = new BufferedReader(new StringReader(
				autoTraceSql));
		String line;
		String[] columns;
		AutoTraceItem item;
		// The first line is read and dropped before any item is built.
		reader.readLine();
		while ((line = reader.readLine()) != null)
		{
			// split takes a regex, so the pipe is escaped; String.split also drops trailing empty
			// fields, which changes the count used below.
			columns = line.split("\\|");
			item = new AutoTraceItem();
			switch (columns.length)
			{
				// Three fields: field 0 is ignored, e.g. "|a|b" splits to "", "a", "b" and gives
				// name "a", info "b".
				case 3:
					item.setName(StringUtil.trim(columns[1]));
					item.setInfo(StringUtil.trim(columns[2]));
					break;
				// Four fields: info puts field 3 before field 2, e.g. "|n|x|y" gives name "n",
				// info "y ( x )".
				case 4:
					item.setName(StringUtil.trim(columns[1]));
					item.setInfo(StringUtil.trim(columns[3] + " ( " + columns[2] + " )"));
					break;
				// Any other count uses field 0 as the name and joins the rest with "-", e.g.
				// "a|b|c|d|e" gives info "b-c-d-e", and a single field "a" gives empty info.
				default:
					item.setName(StringUtil.trim(columns[0]));
					StringBuilder info = new StringBuilder();
					for (int i = 1; i < columns.length; i++)
					{
						if (i == columns.length - 1)
						{
							info.append(columns[i]);
						}
						else
						{
							info.append(columns[i]).append("-");
						}
					}
					item.setInfo(info.toString());
					break;
			}
			autoTraceItemList.add(item);
		}
		return autoTraceItemList;
	}
	
}

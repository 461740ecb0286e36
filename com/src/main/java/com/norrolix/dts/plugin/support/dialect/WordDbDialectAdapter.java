/*
 * Splits delimited text read through a WordReader into rows of string fields, one row per readRow
 * call. The adapter keeps a character offset, currentRowSize, into the text. Each call fetches the
 * whole text, scans from that offset and moves it past the row it consumed, so repeated calls walk
 * the file row by row. Separators inside quoted text are ignored by counting quote marks.
 */
package com.norrolix.dts.plugin.support.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.common.word.WordReader;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.core.transformer.IPluginer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordDbDialectAdapter extends DialectAdapter {
	
	/**
	 * Offset into the line-break-normalized text where the next readRow call starts scanning; 0 is
	 * the start of the file.
	 */
	private int currentRowSize = 0;
	
	public WordDbDialectAdapter(IPluginer transformer) {
		super(transformer);
	}
	
	/**
	 * 判断StringBuilder是否以某个字符串结尾
	 */
	private boolean endsWith(StringBuilder sb,String end){
		int i=sb.length()-end.length();
		int j=0;
		int len=sb.length();
		for(;i<len;i++,j++){
			if(sb.charAt(i) != end.charAt(j)){
				return false;
			}
		}
		return true;
	}
	
	public String[] readRow(WordReader reader, WordTransformFile transformSourceFile) throws Exception {
		
		String fileName = transformSourceFile.getFileName();
		if(StringUtil.isNotEmpty(transformSourceFile.getBaseDir())){
			fileName = transformSourceFile.getBaseDir() + File.separator	+ fileName;
		}
		
		// The whole text is fetched on every call; only the part from currentRowSize onward is
		// scanned.
		String txt = reader.getText(fileName);
		
		final String textQuote = transformSourceFile.textQuote;
		
		String rowSeparator = transformSourceFile.rowSeparator;
		
		// CR-LF and CR both map to "\n"; the text's CR-LF and CR line breaks are mapped to "\n" too.
		if(StringUtil.isEmpty(rowSeparator) || rowSeparator.equals("\r\n") || rowSeparator.equals("\r")){
			rowSeparator = "\n";
			txt = txt.replace("\r\n", "\n").replace("\r", "\n");
		}
		
		String columnSeparator = transformSourceFile.columnSeparator;
		
		// Two quote marks in a row mark a quote escaped inside a quoted field.
		final String doubleQuote = new StringBuilder(String.valueOf(textQuote)).append(textQuote).toString();
		
		int quoteCount = 0;
		int quoteLength = textQuote.length();
		int rowSepLength = rowSeparator.length();
		int colSepLength = columnSeparator.length();
		
		StringBuilder buffer = new StringBuilder(1024);
		
		List<String> values = new ArrayList<String>();
		
		StringBuilder currentRowStr = new StringBuilder(1024);
		
		for(int i=currentRowSize;i < txt.length();i++){
			char c = txt.charAt(i);
			//不断的添加，直到判断为一行时返回
			buffer.append(c);
			currentRowStr.append(c);
			
			// Quote parity decides whether separators count. For "a""b" the count goes 1, 2, back
			// to 1 on the doubled quote, then 2, so the separator after it splits the field.
			if(quoteLength > 0 && buffer.length() >= quoteLength && endsWith(buffer, textQuote)){
				if(buffer.length() > quoteLength*2 && endsWith(buffer, doubleQuote)){
					quoteCount--;
				}else{
					quoteCount++;
				}
			}else if(buffer.length() >= colSepLength && endsWith(buffer, columnSeparator)){
				if(quoteCount % 2 == 0){
					String value = buffer.substring(0, buffer.length() - colSepLength);
					if(quoteLength > 0 && value.startsWith(textQuote)){
						value = textToValue(value,textQuote);
					}
					values.add(value);
					buffer.delete(0, buffer.length());
				}
			}else if(buffer.length() >= rowSepLength && endsWith(buffer, rowSeparator)){
				if(quoteCount % 2 == 0){
					String value = buffer.substring(0, buffer.length() - rowSepLength);
					// An empty last field is added when the row has other values, so "a,\n" yields
					// two values; a blank line yields none.
					if(value.length() > 0 || !values.isEmpty()){
						if(quoteLength > 0 && value.startsWith(textQuote)){
							value = textToValue(value,textQuote);
						}
						values.add(value);
					}
					
					// The offset moves by every character read for this row, row separator
					// included, so the next call starts at the following row.
					currentRowSize += currentRowStr.toString().length();
					return values.toArray(new String[values.size()]);
				}
			}
		}
		
		// Text left at the end of the file becomes a final field unless it holds only CR or LF
		// characters; when the offset is already at the end, nothing is read and an empty array is
		// returned.
		if(buffer.length() > 0){
			String temp = buffer.toString().replace("\r", "");
			temp = temp.replace("\n", "");
			if(temp.length() > 0){
				values.add(textToValue(buffer.toString(),textQuote));
			}
		}
		currentRowSize += currentRowStr.toString().length();
		
		return values.toArray(new String[values.size()]);
	}
	
	/**
	 * Removes one leading and one trailing quote when both are present; doubled quotes inside are
	 * kept. Text shorter than two quotes, or an empty quote, comes back unchanged.
	 */
	private String textToValue(String text,String textQuote){
		if(textQuote.length() == 0 || text.length() < (textQuote.length() * 2)){
			return text;
		}
		if(text.startsWith(textQuote) && text.endsWith(textQuote)){
			text = text.substring(textQuote.length(), text.length() - textQuote.length());
		}
		
		return text;
	}

	public int getCurrentRowSize() {
		return currentRowSize;
	}

	public void setCurrentRowSize(int currentRowSize) {
		this.currentRowSize = currentRowSize;
	}

	/**
	 * The copy starts with an offset of zero, not this adapter's position.
	 */
	@Override
	public WordDbDialectAdapter clone() {
		WordDbDialectAdapter word2DmDialectAdapter = new WordDbDialectAdapter(transformer);
		return word2DmDialectAdapter;
	}
}

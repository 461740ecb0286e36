/*
 * Wraps a JLine line reader on the system terminal for the interactive SQL console and returns
 * each input line trimmed. Every readLine overload turns an interrupt or a failure into a null
 * return, and failures are first reported through the owning ISQLPlugin. Closing releases only the
 * terminal.
 */
package com.norrolix.agent.plugin.isql;

import dm.jdbc.util.MiscUtil;
import dm.jdbc.util.StringUtil;

import java.io.Closeable;
import java.io.IOException;

import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;

public class Reader implements Closeable {

    private LineReader reader;

    private Terminal terminal;

    private Highlighter highlighter = new Highlighter();
    
    private ISQLPlugin isql;

    public Reader(ISQLPlugin isql) throws IOException {
    	this.isql = isql;
        this.terminal = TerminalBuilder.builder().system(true).build();
        // The highlighter instance is wired into the reader here, so later changes to its enable
        // flag affect every following read.
        this.reader = LineReaderBuilder.builder()
                .terminal(terminal).highlighter(highlighter).build();
    }

    @Override
    public void close() throws IOException {
        MiscUtil.close(terminal);
    }

    public String readLine(String prompt) {
        return readLine(prompt, (Character) null);
    }
    
    public String readLine(String prompt, Character mask){
    	try{
    		// A normal line comes back trimmed and blank input becomes an empty string; null means
    		// the user interrupted, which is silently swallowed, or another error was already
    		// reported to the plugin.
    		return StringUtil.trimToEmpty(reader.readLine(prompt, mask));
    	} catch(UserInterruptException e){
    		
    	} catch (Exception e){
    		this.isql.prompt(e);
    	}
    	return null;
    }

    public String readLine(String prompt, Character mask, boolean enableHighlight) {
        // The previous flag is kept so that finally can restore it, limiting the highlighting
        // choice to this single read.
        boolean orgEnableHighlight = highlighter.enable;
    	try{
    	    highlighter.enable = enableHighlight;
    		return StringUtil.trimToEmpty(reader.readLine(prompt, mask));
    	} catch(UserInterruptException e){
    	} catch (Exception e){
    		this.isql.prompt(e);
    		return null;
    	} finally {
    	    highlighter.enable = orgEnableHighlight;
    	}
    	return null;
    }

}

/*
 * Splits source text with C-style comments, quoted literals and operators into a flat list of
 * string tokens for subclasses. lex scans one character at a time, buffering word characters on a
 * stack and flushing them through decodeWord whenever a space, line end, punctuation mark or
 * operator arrives. Flags record whether the scan is inside a line comment, block comment or
 * quoted literal, and while one is set most characters are buffered instead of split. isEscaped
 * decides whether a quote that would close a literal is preceded by an escaping backslash. The
 * result is left in the shared wordList field, which each lex call replaces.
 */
package dm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 单词语法解析.

 */
abstract class AbstractGen
{
	abstract public  void gen() throws Exception;
	
	///行分割符---换行
	public static final String LS_STR = "\n";
	
	/**
	 * Token list produced by lex; null until the first lex call, and each call assigns a fresh
	 * list instead of appending to the previous one.
	 */
	protected List<String> wordList = null;
	
	public AbstractGen() throws IOException
	{
	}
	
	/**
	 * 对字符串进行词法解析.
	 * @param str 源字符串
	 * @param ignoreLineSeparator 是否忽略行结束换行符
	 * @param ignoreComment 是否忽略注释
	 */
	protected void lex(String str, boolean ignoreLineSeparator, boolean ignoreComment)
	{
		boolean lineComment = false;          //当前是否在单行注释中
		boolean blockComment = false;         //当前是否在块状注释中
		boolean singleQuota = false;          //当前是否在单引号中
		boolean doubleQuota = false;          //当前是否在双引号中
		boolean lineSeparate = false;         //当前是否在行换行中
		//使用charStack保存临时数据
		Stack<Character> charStack = new Stack<Character>();
		wordList = new ArrayList<String>();
		int len = str.length();
		for (int i = 0; i < len; i++)
		{
			char chr = str.charAt(i);
			// Any character other than CR or LF clears lineSeparate, so only a run of line-end
			// characters is collapsed: a, CR, LF, CR, LF, b yields a, one line separator token,
			// then b.
			if (chr == '\r' || chr == '\n')
			{
			}
			else
				lineSeparate = false;
			switch (chr)
			{
			case '\'': //单引号, 先token中的单词, 然后开始或结束单引号字符串
				// Inside a comment or the other kind of quote, a single quote is ordinary text and
				// goes into the buffer.
				if (lineComment || blockComment || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				if (!singleQuota)
				{
					// Pending word characters are flushed first so the literal starts as its own
					// token, with its opening quote kept in the buffer.
					decodeWord(charStack, wordList, false);
					charStack.push(chr);
					singleQuota = true;
				}
				else
				{
					//判断是否是双单引号转移
					if (isEscaped(str, i))
					{
						//转移
						charStack.push(chr);
						break;
					}
					else if (i < len - 1 && str.charAt(i + 1) == '\'')
					{
						//转移
						charStack.push(chr);
						// A doubled quote inside the literal stands for one quote: only one is
						// buffered and i++ skips the second, so 'it''s' becomes the single token
						// 'it's'.
						i++;
						break;
					}
					else
					{
						//非转移
						charStack.push(chr);
						// The closing quote completes the literal, and the token keeps both
						// quotes; 'a b' is one token with its space, because spaces are buffered
						// while singleQuota is set.
						decodeWord(charStack, wordList, true);
						singleQuota = false;
					}
				}
				break;
			case '\"': //双引号, 先token中的单词, 然后开始或结束双引号字符串
				if (lineComment || blockComment || singleQuota)
				{
					charStack.push(chr);
					break;
				}
				if (!doubleQuota)
				{
					decodeWord(charStack, wordList, false);
					charStack.push(chr);
					doubleQuota = true;
				}
				else
				{
					//判断是否是双引号转移
					if (isEscaped(str, i))
					{
						//转移
						charStack.push(chr);
						break;
					}
					else if (i < len - 1 && str.charAt(i + 1) == '\"')
					{
						//转移
						charStack.push(chr);
						// Same doubling rule as for single quotes: the text "a""b" becomes the
						// single token "a"b".
						i++;
						break;
					}
					else
					{
						//非转移
						charStack.push(chr);
						decodeWord(charStack, wordList, true);
						doubleQuota = false;
					}
				}
				break;
			case ' ':      //空格, 先token中的单词, 空格本身不作为单词
			case '\t':     //制表, 先token中的单词, 制表本身不作为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Outside comments and literals, spaces and tabs only end the current word and
				// produce no token themselves.
				decodeWord(charStack, wordList, false);
				break;
			case '\r':     //回车, 先token中的单词, 然后token换行, 初始时为单词
			case '\n':     //换行, 先token中的单词, 然后token换行, 初始时为单词
				// Line ends inside a block comment are buffered so the comment text stays whole.
				if (blockComment)
				{
					charStack.push(chr);
					break;
				}
				// A line comment ends here: with ignoreComment its buffered text is dropped,
				// otherwise it is flushed as one token starting with //.
				if (lineComment && ignoreComment)
				{
					charStack.clear();
				}
				else
				{
					decodeWord(charStack, wordList, false);
				}
				// lineSeparate stops a second separator token for CR LF pairs and blank lines, and
				// lineComment is cleared so a line comment never continues past its line.
				if(!ignoreLineSeparator && !lineSeparate)
					wordList.add(LS_STR);
				lineComment = false;
				lineSeparate = true;
				break;
			case '(':      //左园括号, 先token中的单词, 然后token园括号, 初始时为单词
			case ')':      //右园括号, 先token中的单词, 然后token园括号, 初始时为单词
			case '{':      //左大括号, 先token中的单词, 然后token大括号, 初始时为单词
			case '}':      //右大括号, 先token中的单词, 然后token大括号, 初始时为单词
			case ',':      //逗号, 先token中的单词, 然后token逗号, 初始时为单词
			case ';':      //分号, 先token中的单词, 然后token分号, 初始时为单词
			case '?':      //条件, 先token中的单词, 然后token条件, 初始时为单词
			case '.':      //点, 先token中的单词, 然后token点, 初始时为单词
			case ':':      //冒号, 先token中的单词, 然后token冒号, 初始时为单词
			case '\\':      //反斜杠, 先token中的单词, 然后token反斜杠, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				decodeWord(charStack, wordList, false);
				// Each of these punctuation characters becomes a one-character token, so 3.14
				// yields 3, . and 14.
				wordList.add(String.valueOf(chr));
				break;
			case '/': //斜杠, 先token中的单词, 然后token斜杠, (单行, 块)注释符, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Depending on the next character, a slash opens a block comment, opens a line
				// comment, forms /= or stands alone; comment openers are buffered so the whole
				// comment can later become one token.
				decodeWord(charStack, wordList, false);
				//块状注释
				if (i < len - 1 && str.charAt(i + 1) == '*')
				{
					charStack.push(chr);
					charStack.push('*');
					blockComment = true;
					i++;
				}
				else if (i < len - 1 && str.charAt(i + 1) == '/')
				{
					charStack.push(chr);
					charStack.push('/');
					lineComment = true;
					i++;
				}
				else if (i < len - 1 && str.charAt(i + 1) == '=')
				{
					// /=
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '*': //星号, 先token中的单词, 然后判断是否是注释结束符, 初始时为单词
				// A star inside a line comment or literal is plain text; inside a block comment it
				// may close the comment; otherwise it is the * or *= operator.
				if (lineComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				if ( !blockComment )
				{
					decodeWord(charStack, wordList, false);
					if (str.charAt(i + 1) == '=')
					{
						//*=
						wordList.add(String.valueOf(chr) + "=");
						i++;
					}
					else
					{
						wordList.add(String.valueOf(chr));
					}
					break;
				}
				charStack.push(chr);
				if(blockComment)
				{
					if(str.charAt(i + 1) == '/')
					{
						charStack.push('/');
						if ( !ignoreComment )
							decodeWord(charStack, wordList, false);
						else
						{
							charStack.clear();
						}
						blockComment = false;
						i++;
					}
				}
				break;
			case '+': //加号, 先token中的单词, 然后token加号, +=标识符, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Operators are matched against the next character, so a+=b gives a, +=, b and i++
				// gives i, ++.
				decodeWord(charStack, wordList, false);
				//+=
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				//++
				else if (str.charAt(i + 1) == '+')
				{
					wordList.add(String.valueOf(chr) + "+");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '-': //减号, 先token中的单词, 然后token减号, -=标识符, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Besides -= and --, the pair -> is also kept as one token.
				decodeWord(charStack, wordList, false);
				//-=
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else if (str.charAt(i + 1) == '-')
				{
					//--
					wordList.add(String.valueOf(chr) + "-");
					i++;
				}
				else if (str.charAt(i + 1) == '>')
				{
					//->
					wordList.add(String.valueOf(chr) + ">");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '!': //非号, 先token中的单词, 然后token非号, !=标识符, 初始时为单词
			case '=': //等于号, 先token中的单词, 然后token等于号, ==标识符, 初始时为单词
			case '^': //异或, 先token中的单词, 然后token异或, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Each of !, = and ^ joins a following = into one token, giving !=, == or ^=;
				// otherwise it stands alone.
				decodeWord(charStack, wordList, false);
				//双字符符号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '|': //或, 先token中的单词, 然后token位或, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// A bar pairs with = or with itself, giving |= or ||, and the ampersand case below
				// works the same way.
				decodeWord(charStack, wordList, false);
				//双字符符号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else if (str.charAt(i + 1) == '|')
				{
					wordList.add("||");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '&': //与, 先token中的单词, 然后token位与, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				decodeWord(charStack, wordList, false);
				//双字符符号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else if (str.charAt(i + 1) == '&')
				{
					wordList.add("&&");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '<': //小于号, 先token中的单词, 然后token小于, <=标识符, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// Up to three characters combine: a<<=2 gives a, <<=, 2, and <> is also a single
				// token.
				decodeWord(charStack, wordList, false);
				//双字符符号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				//位左移<<判断
				else if (str.charAt(i + 1) == '<')
				{
					//检测下一个字符是否是等号
					if (str.charAt(i + 2) == '=')
					{ //位左移等号<<=
						wordList.add("<<=");
						i += 2;
					}
					else
					{ //位左移<<
						wordList.add("<<");
						i++;
					}
				}
				else if (str.charAt(i + 1) == '>')
				{ //<>表示不相等
					wordList.add(String.valueOf(chr) + ">");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '>': //大于号, 先token中的单词, 然后token大于, >=标识符, 初始时为单词, 可能是>>位右移等号操作
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// >> and >>= are matched like their left-shift counterparts.
				decodeWord(charStack, wordList, false);
				//双字符符号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				//位右移>>判断
				else if (str.charAt(i + 1) == '>')
				{
					//位右移等号>>=
					if (str.charAt(i + 2) == '=')
					{
						wordList.add(">>=");
						i += 2;
					}
					else
					{ //位右移>>
						wordList.add(">>");
						i++;
					}
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '#':          //井号, 先token中的单词, 然后token单井号, 双井号标识符, 初始时为单词
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				decodeWord(charStack, wordList, false);
				//双井号
				if (str.charAt(i + 1) == '#')
				{
					wordList.add("##");
					i++;
				}
				else
				{
					// A single # is not emitted alone but buffered, so it starts the following
					// word and #define stays one token; ## is its own token.
					charStack.push(chr);
				}
				break;
			case '$':          //$号, 先token中的单词, 看后一位是什么字符
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// $$ is one token; a $ before a digit is buffered so $1 stays one word; any other
				// $ is a token alone.
				decodeWord(charStack, wordList, false);
				//双$号
				if (str.charAt(i + 1) == '$')
				{
					wordList.add("$$");
					i++;
				}
				else if (Character.isDigit(str.charAt(i + 1)))
				{
					//宏定义替换
					charStack.push(chr);
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			case '%':          //%号, 先token中的单词, 看后一位是什么字符
				if (lineComment || blockComment || singleQuota || doubleQuota)
				{
					charStack.push(chr);
					break;
				}
				// A percent sign pairs with = or with itself, giving %= or %%.
				decodeWord(charStack, wordList, false);
				//双%号或%=号
				if (str.charAt(i + 1) == '=')
				{
					wordList.add(String.valueOf(chr) + "=");
					i++;
				}
				else if (str.charAt(i + 1) == '%')
				{
					wordList.add("%%");
					i++;
				}
				else
				{
					wordList.add(String.valueOf(chr));
				}
				break;
			default: //其他字符加入到charStack中
				// Letters, digits and all unlisted characters accumulate into the current word.
				charStack.push(chr);
				break;
			}
		}
		// At end of input an unclosed comment is dropped when comments are ignored; any other
		// pending text, including an unclosed literal, becomes a final token.
		if ((lineComment || blockComment) && ignoreComment)
			charStack.clear();
		else
			decodeWord(charStack, wordList, false);
	}

	/**
	 * Whether the quote at index i is escaped: an odd run of backslashes before it, so in 'a\\'
	 * the backslash is escaped and the quote closes the string. The opening quote ends the run.
	 */
	private static boolean isEscaped(String str, int i)
	{
		// n counts backslashes directly before the quote: after one backslash n is 1, odd, so the
		// quote is escaped; after two, n is 2 and the quote closes the literal.
		int n = 0;
		while (str.charAt(i - 1 - n) == '\\')
			n++;
		return n % 2 == 1;
	}

	/**
	 * 解码单词, 将chrStack中的单词存放到列表中.
	 * @param chrStack 临时字符序列
	 */
	private void decodeWord(Stack<Character> chrStack, List<String> wordList, boolean emptyValid)
	{
		// Popping returns characters in reverse, so each one is inserted at the front to rebuild
		// the word in reading order, leaving the stack empty for the next word.
		StringBuilder str = new StringBuilder("");
		while (chrStack.size() > 0)
			str.insert(0, chrStack.pop());
		// An empty buffer adds nothing unless emptyValid is set, so consecutive delimiters never
		// produce empty tokens.
		if (emptyValid || str.length() > 0)
			wordList.add(str.toString());
	}
	
}

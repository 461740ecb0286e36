/*
 * Finds classes under directories and jars and feeds them to handlers. Callers register
 * ScannerEntry objects holding a URL, class loader, include/exclude regexes and handlers. start()
 * runs one background thread that takes entries off the shared list one at a time, walks the
 * directory or jar, turns matching entry names into class names, loads them and passes each to
 * that entry's handlers. currentEntry holds the entry being scanned and is read by isMatch and
 * addEntry. stop() clears the list and cancels the run; waitFinish blocks until it ends.
 */
package com.norrolix.common.scanner;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantLock;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;

/**
 * CLASS文件扫描
 *
 */
public class ClassScanner
{
  /**
   * Guards scannerEntryList and the state changes in stop().
   */
  private ReentrantLock lock = new ReentrantLock();

  private LinkedList<ScannerEntry> scannerEntryList = new LinkedList<ScannerEntry>();

  /**
   * Set by the background thread in doRun; isMatch and addEntry read it, so they only work during
   * a scan.
   */
  private ScannerEntry currentEntry;

  private Future<?> future;

  /**
   * Written by both the caller's thread and the background thread.
   */
  private boolean finish, shutdown, running;

  public static class ScannerEntry
  {
    public URL url;

    public ClassLoader classLoader;

    /**
     * 匹配包含class的正则，如果为null，仅扫描".class"结尾的类
     */
    public String includePattern;

    /**
     * 匹配不包含class的正则
     */
    public String excludePattern;

    /**
     * 处理发现的class
     */
    public IScannerHandler[] scannerHandlers;

    Pattern include, exclude;

    /**
     * Entries are identified by URL alone, so two entries for one URL with different patterns
     * count as duplicates.
     */
    public int hashCode()
    {
      return url.hashCode();
    }

    public boolean equals(Object obj)
    {
      if (obj instanceof ScannerEntry && ((ScannerEntry) obj).url.equals(url))
      {
        return true;
      }
      return false;
    }
  }

  public void addScannerEntry(ScannerEntry entry)
  {
    lock.lock();
    try
    {
      // A duplicate URL is ignored, not merged with the existing entry.
      if (scannerEntryList.contains(entry))
        return;
    }
    finally
    {
      lock.unlock();
    }

    if (entry.classLoader == null)
    {
      // A null loader defaults to the registering thread's context loader.
      entry.classLoader = Thread.currentThread().getContextClassLoader();
    }
    if (entry.includePattern != null)
    {
      // Patterns are compiled once here; an invalid regex throws before the entry is added.
      Pattern include = Pattern.compile(entry.includePattern);
      entry.include = include;
    }
    if (entry.excludePattern != null)
    {
      Pattern exclude = Pattern.compile(entry.excludePattern);
      entry.exclude = exclude;
    }

    lock.lock();
    try
    {
      scannerEntryList.add(entry);
    }
    finally
    {
      lock.unlock();
    }
  }

  public void removeScannerEntry(ScannerEntry entry)
  {
    lock.lock();
    try
    {
      scannerEntryList.remove(entry);
    }
    finally
    {
      lock.unlock();
    }
  }


  public void start()
  {
    // A second start while running does nothing, and so does one with no entries, which leaves
    // running false.
    if (running)
      return;

    if (scannerEntryList.size() == 0)
    {
      return;
    }

    running = true;
    finish = false;
    shutdown = false;
    currentEntry = null;

    // A fresh executor per start; shutting it down right after submission lets its thread end with
    // the task.
    ExecutorService executor = Executors.newSingleThreadExecutor();

    final Callable<Object> task = new Callable<Object>()
    {
      public Object call() throws Exception
      {
        try
        {
          doRun();
          // finish is set only on normal completion, while running is cleared either way.
          finish = true;
        }
        finally
        {
          running = false;
        }
        return null;
      }
    };
    FutureTask<Object> futureTask = new FutureTask<Object>(task)
    {

      // get() here absorbs the outcome; a scan failure is still rethrown to callers of waitFinish.
      protected void done()
      {
        try
        {
          get();
        }
        catch (InterruptedException | ExecutionException | CancellationException e)
        {
        }
      }
    };
    executor.execute(futureTask);
    future = futureTask;
    executor.shutdown();
  }

  protected void doRun()
  {
    // Entries are consumed, so a later start needs them added again; the loop ends on an empty
    // list or shutdown.
    while (!shutdown)
    {
      lock.lock();
      try
      {
        if (scannerEntryList.size() == 0)
          break;

        currentEntry = scannerEntryList.remove();
        
      }
      finally
      {
        lock.unlock();
      }
      // Scans outside the lock so adds and removes are not blocked during a long scan.
      doScan(currentEntry);
    }
  }


  public void stop()
  {
    lock.lock();
    try
    {
      running = false;
      shutdown = true;
      scannerEntryList.clear();
      // Interrupts the thread only if the scan has not completed.
      if (!finish && future != null)
      {
        future.cancel(true);
      }
      // With the future gone, waitFinish after stop returns at once.
      future = null;
      finish = true;
    }
    finally
    {
      lock.unlock();
    }
  }

  public boolean isRunning()
  {
    return running;
  }

  public boolean isFinish()
  {
    return finish;
  }

  public void waitFinish() throws Exception
  {
    if (future != null)
    {
      // Rethrows a scan failure as ExecutionException, or CancellationException if stopped.
      future.get();
    }
  }


  private void doScan(ScannerEntry entry)
  {
    URL url = entry.url;
    String path = url.getPath();
    // 区分是jar还是文件
    if ("file".equals(url.getProtocol()))
    {
      // A file URL pointing at a directory is walked recursively; anything else is opened as a
      // jar.
      File file = new File(decodePath(path));
      if (file.isDirectory())
      {
        visitDirectory(file, null);
      }
      else
      {
        visitJar(file);
      }
    }
    else if ("jar".equals(url.getProtocol()))
    {
      // For "jar:file:/x/lib.jar!/" the path "file:/x/lib.jar!/" loses "file:" and "!/" to give
      // "/x/lib.jar"; other jar paths are read through the URL stream.
      if (path.startsWith("file:"))
      {
        path = path.substring(5);
        if (path.endsWith("!/"))
        {
          path = path.substring(0, path.length() - 2);
          visitJar(new File(decodePath(path)));
        }
        else
        {
          visitJar(url);
        }
      }
      else
      {
        visitJar(url);
      }
    }
    else
    {
      // Any other protocol aborts the scan thread with this exception.
      throw new RuntimeException("Unknown protocol");
    }
  }

  private static String decodePath(String path)
  {
    try
    {
      // Decodes escapes such as "%20" into a space; an unparsable path is used as given.
      String decoded = new URI(path).getPath();
      return decoded != null ? decoded : path;
    }
    catch (URISyntaxException e)
    {
      return path;
    }
  }

  private void visitDirectory(File dir, String parentPackage)
  {
    File[] files = dir.listFiles();
    for (File file : files)
    {
      String fileName = file.getName();
      // Builds a root-relative name with '/' separators, such as "com/a/B.class", which addEntry
      // turns into a class name.
      String packageOrClass = parentPackage == null ? fileName : parentPackage + "/" + fileName;
      if (file.isDirectory())
      {
        visitDirectory(file, packageOrClass);
      }
      else if (isMatch(packageOrClass))
      {
        addEntry(packageOrClass);
      }
    }

  }

  private void visitJar(File jarFile)
  {
    JarFile jar = null;
    try
    {
      jar = new JarFile(jarFile);
      for (Enumeration<?> entries = jar.entries(); entries.hasMoreElements();)
      {
        ZipEntry entry = (ZipEntry) entries.nextElement();
        String entryName = entry.getName();
        if (entry.isDirectory() || !isMatch(entryName))
        {
          continue;
        }
        addEntry(entryName);
      }
    }
    catch (IOException ioe)
    {
      // An I/O error is printed and this entry's scan ends there.
      ioe.printStackTrace();
    }
    finally
    {
      if (jar != null)
      {
        try
        {
          jar.close();
        }
        catch (IOException e)
        {
        }
      }
    }
  }

  private void visitJar(URL jarURL)
  {
    try
    {
      // False turns off jar signature verification.
      JarInputStream input = new JarInputStream(jarURL.openStream(), false);
      ZipEntry entry;
      while ((entry = input.getNextEntry()) != null)
      {
        String entryName = entry.getName();
        if (entry.isDirectory() || !isMatch(entryName))
        {
          continue;
        }
        addEntry(entryName);
      }
      input.close();
    }
    catch (IOException ioe)
    {
      ioe.printStackTrace();
    }
  }

  /**
   * @param text
   *          jar中的名称，文件为jar包的相对路径
   */
  protected boolean isMatch(String text)
  {
    // With an include pattern the .class suffix is not required; the exclude pattern applies
    // either way.
    if (currentEntry.include != null)
    {
      // For example, the include pattern ".*Service\\.class" accepts "com/a/UserService.class".
      if (!currentEntry.include.matcher(text).matches())
      {
        return false;
      }
      if (currentEntry.exclude != null)
      {
        if (currentEntry.exclude.matcher(text).matches())
        {
          return false;
        }
      }
      return true;
    }
    if (text.endsWith(".class"))
      return currentEntry.exclude == null || !currentEntry.exclude.matcher(text).matches();
    return false;
  }

  protected Class<?> addEntry(String entryName)
  {
    // "com/a/B.class" becomes "com.a.B.class", and dropping the last 6 characters gives "com.a.B".
    String className = entryName.replace('/', '.');
    className = className.replace('\\', '.');
    className = className.substring(0, className.length() - 6);
    Class<?> clazz = null;
    try
    {
      // Any Throwable while loading, including linkage errors, skips the class.
      clazz = currentEntry.classLoader.loadClass(className);
    }
    catch (Throwable e)
    {
      // 一些JDK包异常
      return null;
    }
    if (clazz == null || currentEntry.scannerHandlers == null)
    {
      return clazz;
    }
    // Every handler sees every loaded class and does its own filtering.
    for (IScannerHandler scannerHandler : currentEntry.scannerHandlers)
    {
      scannerHandler.processClass(clazz);
    }
    return clazz;
  }
}

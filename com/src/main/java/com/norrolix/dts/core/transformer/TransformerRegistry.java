/*
 * Collects transformer, comparator and estimater plugins in three lists behind a singleton created
 * on first use; TransformerRegistryHandler fills these lists while scanning bundles. The array
 * getters and the id lookups return fresh instances, built by reflection from each registered
 * object's class, so every caller gets its own object. The class-name lookups return the
 * registered instance itself, which is shared. destroy empties all three lists and drops the
 * singleton, so the next getInstance builds an empty registry.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.service.ServiceException;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.core.transformer.estimate.IEstimater;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransformerRegistry
{
    public static final String TRANSFORMER_CLASSPATH = "com.norrolix.transformer.classpath";
    private static TransformerRegistry instance;
    private List<ITransformer> transformerList = new ArrayList<ITransformer>();
    private List<IComparator> comparatorList = new ArrayList<IComparator>();
    private List<IEstimater> estimaterList = new ArrayList<IEstimater>();

    protected TransformerRegistry()
    {

    }

    public final static TransformerRegistry getInstance() throws ServiceException
    {
        if (instance == null)
        {
            // Created on the first call and kept until destroy clears it.
            instance = new TransformerRegistry();
        }
        return instance;
    }

    public ITransformer[] getTransformers()
    {
        ITransformer[] results = new ITransformer[transformerList.size()];
        for (int i = 0; i < transformerList.size(); i++)
        {
            // Each registered class must be instantiable through ReflectUtil.newInstance, since
            // only its class is reused here, not the stored object.
            results[i] = (ITransformer)ReflectUtil.newInstance(transformerList.get(i).getClass());
        }
        // Arrays.sort uses natural ordering, so each plugin must be Comparable. The order comes
        // from the plugins' own compareTo.
        Arrays.sort(results);
        return results;

    }

    public ITransformer getTransformer(int id)
    {
        for (ITransformer transformer : transformerList)
        {
            // The first match in registration order wins, so if two transformers share an id, the
            // one added first is returned. Returns null when none matches.
            if (transformer.getId() == id)
            {
                return (ITransformer)ReflectUtil.newInstance(transformer.getClass());
            }
        }
        return null;
    }

    public ITransformer getTransformer(String className)
    {
        for (ITransformer transformer : transformerList)
        {
            if (transformer.getClass().getName().equals(className))
            {
                // Returns the registered object, not a copy, so any state changed on it is seen by
                // every later caller.
                return transformer;
            }
        }
        return null;
    }

    public void addTransformer(ITransformer transformer)
    {
        transformerList.add(transformer);
    }

    public void destroy()
    {
        transformerList.clear();
        comparatorList.clear();
        estimaterList.clear();
        // Clearing the reference makes getInstance create a new registry. Holders of the old
        // reference keep an empty one.
        instance = null;
    }

    public IComparator[] getComparators()
    {
        IComparator[] results = new IComparator[comparatorList.size()];
        for (int i = 0; i < comparatorList.size(); i++)
        {
            // Same rules as getTransformers: the comparator's class must be reflectively
            // instantiable, and the results are sorted by natural order.
            results[i] = (IComparator)ReflectUtil.newInstance(comparatorList.get(i).getClass());
        }
        Arrays.sort(results);
        return results;
    }

    public IComparator getComparator(int id)
    {
        for (IComparator comparator : comparatorList)
        {
            if (comparator.getId() == id)
            {
                // First comparator with the id in registration order. Returns null if none
                // matches.
                return (IComparator)ReflectUtil.newInstance(comparator.getClass());
            }
        }
        return null;
    }

    public IComparator getComparator(String className)
    {
        for (IComparator comparator : comparatorList)
        {
            if (comparator.getClass().getName().equals(className))
            {
                return comparator;
            }
        }
        return null;
    }

    public void addComparator(IComparator comparator)
    {
        comparatorList.add(comparator);
    }

    public IEstimater[] getEstimaters()
    {
        IEstimater[] results = new IEstimater[estimaterList.size()];
        for (int i = 0; i < estimaterList.size(); i++)
        {
            // Same rules as getTransformers apply to estimaters.
            results[i] = (IEstimater)ReflectUtil.newInstance(estimaterList.get(i).getClass());
        }
        Arrays.sort(results);
        return results;
    }

    public IEstimater getEstimater(int id)
    {
        for (IEstimater estimater : estimaterList)
        {
            if (estimater.getId() == id)
            {
                return (IEstimater)ReflectUtil.newInstance(estimater.getClass());
            }
        }
        return null;
    }

    public IEstimater getEstimater(String className)
    {
        for (IEstimater estimater : estimaterList)
        {
            if (estimater.getClass().getName().equals(className))
            {
                // Returns the shared registered estimater, not a new one.
                return estimater;
            }
        }
        return null;
    }

    public void addEstimater(IEstimater estimater)
    {
        estimaterList.add(estimater);
    }
}

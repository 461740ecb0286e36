/*
 * Registers plugins into the TransformerRegistry singleton when a bundle is added. addBundle gives
 * the scanner a TransformerScannerHandler that looks for IPluginer types. It instantiates each
 * class found and files it as a transformer, comparator or estimater, depending on which interface
 * it implements. Transformers with destination type 3 or 5 are skipped unless the matching
 * Constant switch is on. A failure on one class is logged and does not stop the scan.
 */
package com.norrolix.dts.core.transformer;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.registry.IRegistryHandler;
import com.norrolix.common.scanner.IScannerHandler;
import com.norrolix.common.scanner.TypeScannerHandler;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.core.transformer.estimate.IEstimater;

public class TransformerRegistryHandler implements IRegistryHandler
{
    private final static Log log = LogFactory.getLog(TransformerScannerHandler.class);
    private TransformerRegistry transformerRegistry;

    public TransformerRegistryHandler()
    {
        // The registry is fetched once here. If TransformerRegistry.destroy runs later, this
        // handler keeps adding to the old, cleared instance.
        transformerRegistry = TransformerRegistry.getInstance();
    }

    class TransformerScannerHandler extends TypeScannerHandler
    {
        private TransformerRegistry transformerRegistry;

        public TransformerScannerHandler(TransformerRegistry transformerRegistry)
        {
            this.transformerRegistry = transformerRegistry;
        }

        public Class<?> getTypeClass()
        {
            return IPluginer.class;
        }

        public void classFound(Class<?> clz)
        {
            try
            {
                IPluginer pluginer = (IPluginer)ReflectUtil.newInstance(clz);
                // The checks run in order, so a class implementing both ITransformer and
                // IComparator is registered only as a transformer.
                if (pluginer instanceof ITransformer)
                {
                    // 目标类型 3、5 的迁移器是否注册由 SUPPORT_TO_MYSQL 和 SUPPORT_TO_SQLSERVER 开关决定
                    if (pluginer != null && (pluginer.getDestType() == 3) && !Constant.SUPPORT_TO_MYSQL)
                    {
                        return;
                    }
                    if (pluginer != null && (pluginer.getDestType() == 5) && !Constant.SUPPORT_TO_SQLSERVER)
                    {
                        return;
                    }

                    // Only transformers that pass both switch checks reach the registry.
                    transformerRegistry.addTransformer((ITransformer)pluginer);
                }
                else if (pluginer instanceof IComparator)
                {
                    transformerRegistry.addComparator((IComparator)pluginer);
                }
                else if (pluginer instanceof IEstimater)
                {
                    transformerRegistry.addEstimater((IEstimater)pluginer);
                }
            }
            catch (Exception e)
            {
                // The exception is logged with its stack trace, and scanning goes on with the next
                // class.
                log.error(e.getMessage(), e);
            }
        }
    }

    public IScannerHandler[] addBundle(Object object)
    {
        // Each bundle gets its own scanner handler, but all of them write into the same registry.
        return new IScannerHandler[] {new TransformerScannerHandler(transformerRegistry)};
    }

    /**
     * Nothing is unregistered, so plugins from a removed bundle stay in the registry.
     */
    public void removeBundle(Object object)
    {

    }

}

/*
 * Extends the base configuration so that MySQL storage-engine and charset settings travel with a
 * task. Reading casts the transformer's destination dialect to MysqlDialect, so it must be one.
 * Each fill method lets the base class fill the page first, then copies non-empty attribute values
 * into that dialect. Each write method lets the base class write first, then stores the dialect's
 * current values as attributes on the page node.
 */
package com.norrolix.dts.plugin.dm7.mysql.config;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseTransformerConfiguration;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.MysqlDialect;

public class TransformerConfiguration extends BaseTransformerConfiguration {
    @Override
    protected void fillCustomModePage(
            ITransformer transformer,
            Object document,
            Object pageNode,
            String pageName,
            boolean runtime) {
        // The base page is filled before the MySQL attributes, so these two settings are applied
        // after whatever the base class sets.
        super.fillCustomModePage(transformer, document, pageNode, pageName, runtime);

        String storageType = xmlReader.getAttributeValue(pageNode, "storageEngine");
        String charset = xmlReader.getAttributeValue(pageNode, "charset");

        // A missing or empty attribute leaves the dialect's current engine type unchanged; the
        // charset below follows the same rule.
        if (StringUtil.isNotEmpty(storageType)) {
            ((MysqlDialect) transformer.getDestDialect()).setEngineType(storageType);
        }

        if (StringUtil.isNotEmpty(charset)) {
            ((MysqlDialect) transformer.getDestDialect()).setCharset(charset);
        }
    }

    @Override
    protected void fillQueryPage(
            ITransformer transformer,
            Object document,
            Object pageNode,
            String pageName,
            boolean runtime) {
        super.fillQueryPage(transformer, document, pageNode, pageName, runtime);

        // The query page takes both settings from the document's /TransformTask/Mode element, not
        // from its own page node.
        Object modeElement = xmlReader.getNode(document, "/TransformTask/Mode");
        String storageType = xmlReader.getAttributeValue(modeElement, "storageEngine");
        String charset = xmlReader.getAttributeValue(modeElement, "charset");

        if (StringUtil.isNotEmpty(storageType)) {
            ((MysqlDialect) transformer.getDestDialect()).setEngineType(storageType);
        }

        if (StringUtil.isNotEmpty(charset)) {
            ((MysqlDialect) transformer.getDestDialect()).setCharset(charset);
        }
    }

    @Override
    protected void writeModePage(ITransformer transformer, Object document, Object pageNode,
            String pageName) {
        super.writeModePage(transformer, document, pageNode, pageName);

        // The dialect's current values are written whether or not a fill ever set them.
        xmlWriter.addAttribute(pageNode, "storageEngine",
                ((MysqlDialect) transformer.getDestDialect()).getEngineType());
        xmlWriter.addAttribute(pageNode, "charset",
                ((MysqlDialect) transformer.getDestDialect()).getCharset());
    }

    @Override
    protected void writeQueryPage(ITransformer transformer, Object document, Object pageNode,
            String pageName) {
        super.writeQueryPage(transformer, document, pageNode, pageName);

        // Both values are written onto the query page node itself.
        xmlWriter.addAttribute(pageNode, "storageEngine",
                ((MysqlDialect) transformer.getDestDialect()).getEngineType());
        xmlWriter.addAttribute(pageNode, "charset",
                ((MysqlDialect) transformer.getDestDialect()).getCharset());
    }
}

/*
 * Empty abstract base for mainframe gatherers; adds nothing to AbstractGather.
 */
package com.norrolix.agent.plugin.gather;

public abstract class BaseMainframeGather<T> extends AbstractGather<T> {

}

package com.norrolix.manager.service;

import com.norrolix.manager.model.ExpOption;

import java.util.Queue;

/**
 * Export and import service; callers check the enable flags before calling exp or imp.
 */
public interface IImpExpService {
    boolean isExpEnable();

    boolean isImpEnable();

    /**
     * Runs an export with the given options; the queue is handed in by the caller and typed as
     * Object.
     */
    void exp(ExpOption expInfo, Queue<Object> platformLogQueue);

    void imp(ExpOption impInfo, Queue<Object> platformLogQueue);

    /**
     * Builds the command line for the option; the exp flag selects between two forms of the
     * same command.
     */
    String buildCommand(ExpOption option, boolean exp);
}

/*
 * Wraps a list of QueryCodeResultBean entries that all share one Q and R pair; the list is null
 * until filled.
 */
package com.elravo.api.entity;

import java.util.List;

/**
 * The states of several asynchronous commands, asked for together.
 */
public class QueryCodeResultListBean<Q, R> {

    private List<QueryCodeResultBean<Q, R>> asyncQueryResList;

    public List<QueryCodeResultBean<Q, R>> getAsyncQueryResList() {
        return asyncQueryResList;
    }
}

/*
 * An abstract base that keeps its child filters in insertion order. Each subclass decides how its
 * accept combines them.
 */
package cn.uc.paysdk.log.appender;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组过滤器
 */
public abstract class FilterGroup implements Filter {

    protected final List<Filter> filters = new ArrayList<Filter>();

    /** 加入一个过滤器, 返回自身以便链式调用 */
    public FilterGroup accept(Filter filter) {
        filters.add(filter);
        return this;
    }
}

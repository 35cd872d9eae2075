// Stand-in for the maker's SDK view model (com.cssq.base.base.BaseViewModel), written from its callers: a ViewModel
// whose repository is made from its type argument.
package com.cssq.base.base;

import androidx.lifecycle.ViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel<R extends BaseRepository> extends ViewModel {

    private R repository;

    /** The repository named by the type argument of this class's generic superclass, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized R getRepository() {
        for (Class<?> c = getClass(); repository == null && c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == BaseViewModel.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                try {
                    repository = (R) ((Class<?>) arg).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException | ClassCastException e) {
                    throw new IllegalStateException("Cannot make the repository " + arg, e);
                }
            }
        }
        if (repository == null) throw new IllegalStateException(getClass() + " names no repository type");
        return repository;
    }
}

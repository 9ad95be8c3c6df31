/*
 * Abstract component base whose two constructors do nothing; the presenter argument is accepted
 * but not kept.
 */
package app.base;

import app.component.AbstractComponent;
import app.component.ComponentCapability;

import app.presenter.Presenter;

public abstract class BaseComponent extends AbstractComponent implements ComponentCapability {
    public BaseComponent(Presenter presenter) {
    }

    public BaseComponent() {
    }
}

/*
 * Acts as a composite module that forwards every lifecycle call and runtime event to each module
 * added through addModule, in the order they were added. One static instance is shared through
 * getInstance, and its own name and status are fixed values rather than derived from its children.
 */
package com.batch.android.module;

import com.batch.android.runtime.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Batch module manager
 *
 */
public class ModuleManager extends Module {

    /**
     * Singleton instance
     */
    private static ModuleManager instance = new ModuleManager();

    /**
     * Module list
     */
    private List modules = new ArrayList(2);

    /**
     * Add a module
     *
     * @param module Module
     */
    public void addModule(Module module) {
        // Null is rejected when a module is added, so the forwarding loops below never call a
        // method on a null entry.
        if (module == null) {
            throw new java.lang.NullPointerException("module==null");
        }
        modules.add(module);
    }

    @Override
    public String getName() {
        return "master";
    }

    @Override
    public int getStatus() {
        return 1;
    }

    @Override
    public void dispatchEvent(Event evt) {
        // The raw list holds only what addModule accepted, so each cast to Module succeeds. Every
        // forwarding method walks the list in insertion order.
        for (Object m : modules) {
            ((Module) m).dispatchEvent(evt);
        }
    }

    @Override
    public void start() {
        for (Object m : modules) {
            ((Module) m).start();
        }
    }

    @Override
    public void stop() {
        for (Object m : modules) {
            ((Module) m).stop();
        }
    }

    @Override
    public void resume() {
        for (Object m : modules) {
            ((Module) m).resume();
        }
    }

    @Override
    public void pause() {
        for (Object m : modules) {
            ((Module) m).pause();
        }
    }

    @Override
    public void destroy() {
        for (Object m : modules) {
            ((Module) m).destroy();
        }
    }

    public static ModuleManager getInstance() {
        return instance;
    }
}

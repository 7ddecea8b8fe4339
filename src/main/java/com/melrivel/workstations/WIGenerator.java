/*
 * Creates work instructions one at a time on a background thread, announcing each to listeners on
 * the Swing event thread. setInstructions must run first; it fills WIOrder with the indices 0..n-1
 * and instructionMap with the matching instructions. safelyStart then starts the thread, and run
 * takes the head of WIOrder on each step until the order is empty or generatingWIs is cleared.
 * setOrderOfInstuctionCreation rebuilds the remaining order so it fans out from a display index,
 * and uses a latch to hold the loop during the rewrite.
 */
package com.melrivel.workstations;

import com.melrivel.config.Config;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

public class WIGenerator implements Runnable {

    /**
     * Remaining indices to generate, head first; setInstructions creates it, so it is null until
     * that call.
     */
    private CopyOnWriteArrayList<Integer> WIOrder;
    private List<WorkInstruction> instructions;
    private ConcurrentHashMap<Integer, WorkInstruction> instructionMap;
    private final List<WIGeneratorChangedListener> generatorChangedListeners;
    private boolean generatingWIs;
    /**
     * run awaits this before each step; safelyStart sets a count of zero so the first step does
     * not wait.
     */
    private CountDownLatch latch;

    public WIGenerator(List<WorkInstruction> instructions) {
        this.instructions = new ArrayList<WorkInstruction>(instructions);
        generatorChangedListeners = new ArrayList<WIGeneratorChangedListener>();
    }

    @Override
    public void run() {
        // For non-admin users the loop is skipped and generation ends at once.
        if (Config.Instance().isProgramAdmin()) {
            while (generatingWIs) { //If we have a current item being generated
                try {
                    latch.await();
                    try {
                        // invokeAndWait runs each step on the event thread and returns only once
                        // listeners have finished, so steps never overlap.
                        EventQueue.invokeAndWait(new Runnable() {
                            @Override
                            public void run() {
                                generateNextInstruction();
                            }
                        }
                        );
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    } catch (InvocationTargetException ex) {
                        ex.printStackTrace();
                    }
                } catch (InterruptedException ex) {
                }

            }
        }
        generatingWIs = false;
    }

    private void generateNextInstruction() {
        if (!WIOrder.isEmpty()) {
            // Listeners are fired before the index leaves the map and the order, so they can still
            // look it up in instructionMap.
            fireWIGeneratorChangedListeners(WIOrder.get(0));
            instructionMap.remove(WIOrder.get(0));
            WIOrder.remove(0);
            generatingWIs = true;
        } else {
            // An empty order clears the flag, which ends the run loop after this step.
            generatingWIs = false;
        }
    }

    private void initInstructionMapAndWIOrder(List<WorkInstruction> instructions) {
        WIOrder = new CopyOnWriteArrayList<Integer>();
        instructionMap = new ConcurrentHashMap<Integer, WorkInstruction>();
        for (int i = 0; i < instructions.size(); i++) {
            WIOrder.add(i);
            instructionMap.put(i, instructions.get(i));
        }
    }

    public void setOrderOfInstuctionCreation(int displayIndex) {
        if (!WIOrder.isEmpty()) {
            // A fresh count-one latch holds any step that waits on it until the new order is in
            // place.
            latch = new CountDownLatch(1);
            int lastAddedBottomIndex = Integer.MAX_VALUE;
            int lastAddedTopIndex = Integer.MAX_VALUE;
            int distAwayFromDisplayIndex = 0;
            CopyOnWriteArrayList<Integer> tempWIOrder = new CopyOnWriteArrayList<Integer>();
            // Indices alternate above and below displayIndex, and displayIndex itself is never
            // re-added. For WIOrder [0,1,2,3,4] and displayIndex 2, pass one adds 3 then 1, pass
            // two adds 4 then 0, and the loop stops with order [3,1,4,0].
            while (lastAddedBottomIndex != Collections.min(WIOrder)
                    || lastAddedTopIndex != Collections.max(WIOrder)) {
                distAwayFromDisplayIndex++;
                if (WIOrder.contains(displayIndex + distAwayFromDisplayIndex)) {
                    lastAddedTopIndex = displayIndex + distAwayFromDisplayIndex;
                    tempWIOrder.add(lastAddedTopIndex);
                    instructionMap.put(lastAddedTopIndex, instructions.get(lastAddedTopIndex));
                } else if (displayIndex + distAwayFromDisplayIndex > Collections.max(WIOrder)) {
                    lastAddedTopIndex = Collections.max(WIOrder);
                }
                if (WIOrder.contains(displayIndex - distAwayFromDisplayIndex)) {
                    lastAddedBottomIndex = displayIndex - distAwayFromDisplayIndex;
                    tempWIOrder.add(lastAddedBottomIndex);
                    instructionMap.put(lastAddedBottomIndex, instructions.get(lastAddedBottomIndex));
                } else if (displayIndex - distAwayFromDisplayIndex < Collections.min(WIOrder)) {
                    lastAddedBottomIndex = Collections.min(WIOrder);
                }
            }

            WIOrder.clear();
            WIOrder.addAll(tempWIOrder);
            latch.countDown();
        }

    }

    public void safelyStart() {
        if (!generatingWIs && !WIOrder.isEmpty()) {
            // The flag is set before the thread starts, so run's loop is entered rather than
            // skipped.
            latch = new CountDownLatch(0);
            generatingWIs = true;
            new Thread(this).start();
        }
    }

    public void safelyStop() {
        // Only clears the flag; the thread finishes its current step before the loop ends.
        setGeneratingWI(false);
    }

    public void setInstructions(List<WorkInstruction> instructions) {
        this.instructions = instructions;
        initInstructionMapAndWIOrder(instructions);
    }

    public void setGeneratingWI(boolean stillGeneratingWI) {
        this.generatingWIs = stillGeneratingWI;
    }

    public void fireWIGeneratorChangedListeners(int generationIndex) {
        for (WIGeneratorChangedListener listener : generatorChangedListeners) {
            listener.onWIGeneratorChanged(generationIndex);
        }
    }

    public void addWIGeneratorChangedListener(WIGeneratorChangedListener listener) {
        // A listener is registered once even if it is added again.
        if (!generatorChangedListeners.contains(listener)) {
            this.generatorChangedListeners.add(listener);
        }
    }

    public void clearWIGeneratorChangedListeners() {
        this.generatorChangedListeners.clear();
    }

    public void removeWIGeneratorChangedListener(WIGeneratorChangedListener listener) {
        this.generatorChangedListeners.remove(listener);
    }

}

/*
 * Builds a read-only, two-column Swing table of the called-out hardware taken from the draw
 * options, grouped by part number, with a count per group and a final Total row. Countersunk
 * circles, tapped-hole circles and PEMs are grouped in that order into a linked map from cell to
 * things, and PEM groups are further split by whether each PEM is on the bottom. The table rows
 * come from that map. On mouse or key release, the selected rows are mapped back to their things
 * and handed to every registered listener.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.MultilineTableCellRenderer;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.workstations.entities.PEMSorter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public class ThingInspectionTableInstruction extends AbstractWorkInstructionItem {
    private JTable thingSelectionTable;
    private JScrollPane tableScrollPane;
    /**
     * The keys are the same cell objects placed in column 0 of the table, which is how
     * getSelectedThings finds a row's things.
     */
    private Map<ThingInspectionCell, List<? extends Thing>> thingMap;
    private final List<ThingSelectionChangeListener> thingSelectionChangeListeners;
    /**
     * Lets onPostInstructionChanged select all rows only on its first call.
     */
    private boolean firstTimePlaced = true;

    public ThingInspectionTableInstruction(LayerDrawOptions drawOptions) {
        super(drawOptions);
        this.thingSelectionChangeListeners = new ArrayList();
        // This must run before initSelectionPane, which sizes and fills the rows from thingMap.
        // initComponent comes last because it needs the scroll pane.
        this.initThingMap();
        this.initSelectionPane();
        initComponent();
    }

    private void initComponent() {
        component = tableScrollPane;
    }

    private void initThingMap() {
        //linked hash maps keep the insertion order for the table rows
        thingMap = new LinkedHashMap<ThingInspectionCell, List<? extends Thing>>();
        List<PEM> pems = getPemsToCallout();
        List<Circle> csks = this.getCSKsToCallout();
        List<Circle> tabs = this.getTabsToCallout();

        Map<String, List<PEM>> sortedPems = PEMSorter.sort(pems);
        Map<String, List<Circle>> sortedCsks = sortCSKs(csks);
        Map<String, List<Circle>> sortedTabs = sortTabs(tabs);

        // The insertion order here fixes the row order: countersinks first, then tapped holes,
        // then PEMs.
        putInCSKsMap(sortedCsks);
        putInTabsMap(sortedTabs);
        putInPEMsMap(sortedPems);
    }

    /**
     * For each part number, adds up to two rows: bottom PEMs in green and the rest in red,
     * skipping an empty half. Example: a key with 3 bottom and 2 top PEMs gives two rows with the
     * same name, holding lists of 3 and 2.
     */
    private void putInPEMsMap(Map<String, List<PEM>> sortedThings) {
        for(Map.Entry<String, List<PEM>> entry : sortedThings.entrySet()) {
            List<PEM> greenPEMs = getGreenPEMs(entry.getValue());
            List<PEM> redPEMs = getRedPEMs(entry.getValue());

            if(!greenPEMs.isEmpty()) {
                ThingInspectionCell hardwareSelectionCell = new ThingInspectionCell(entry.getKey(), getColorFor(greenPEMs));
                this.thingMap.put(hardwareSelectionCell, greenPEMs);
            }

            if(!redPEMs.isEmpty()) {
                ThingInspectionCell hardwareSelectionCell = new ThingInspectionCell(entry.getKey(), getColorFor(redPEMs));
                this.thingMap.put(hardwareSelectionCell, redPEMs);
            }
        }
    }

    private List<PEM> getGreenPEMs(List<PEM> pems) {
        List<PEM> greenPEMs = new ArrayList();
        for(PEM pem : pems) {
            if(pem.isOnBottom()) {
                greenPEMs.add(pem);
            }
        }

        return greenPEMs;
    }

    private List<PEM> getRedPEMs(List<PEM> pems) {
        List<PEM> redPEMs = new ArrayList();
        for(PEM pem : pems) {
            if(!pem.isOnBottom()) {
                redPEMs.add(pem);
            }
        }

        return redPEMs;
    }

    private void putInCSKsMap(Map<String, List<Circle>> sortedThings) {
        for(Map.Entry<String, List<Circle>> tabsEntry : sortedThings.entrySet()) {
            // The color comes from the first circle in the group only.
            ThingInspectionCell hardwareSelectionCell = new ThingInspectionCell(tabsEntry.getKey(), getColorFor(tabsEntry.getValue()));
            this.thingMap.put(hardwareSelectionCell, tabsEntry.getValue());
        }
    }

    private void putInTabsMap(Map<String, List<Circle>> sortedThings) {
        for(Map.Entry<String, List<Circle>> tabsEntry : sortedThings.entrySet()) {
            ThingInspectionCell hardwareSelectionCell = new ThingInspectionCell(tabsEntry.getKey(), getColorFor(tabsEntry.getValue()));
            this.thingMap.put(hardwareSelectionCell, tabsEntry.getValue());
        }
    }

    public boolean isEmpty() {
        return this.thingMap.isEmpty();
    }

    /**
     * Returns blue for an empty list or for a first element that is not a Thing2D. Otherwise
     * returns green when that first element is on the bottom and red when it is not.
     */
    private Color getColorFor(List<? extends Thing> things) {
        if(things.isEmpty() || !(things.get(0) instanceof Thing2D)) {
            return Color.BLUE;
        }

        return ((Thing2D)things.get(0)).isOnBottom() ? Color.GREEN : Color.RED;

    }

    private List<PEM> getPemsToCallout() {
        List<PEM> pems = new ArrayList();
        for(Thing thing : this.drawOptions.getThingsToCallout()) {
            if(thing instanceof PEM) {
                pems.add((PEM)thing);
            }
        }
        return pems;
    }

    private List<Circle> getCSKsToCallout() {
        List<Circle> tabs = new ArrayList();
        for(Thing thing : this.drawOptions.getThingsToCallout()) {
            // A circle that is both countersunk and tapped is picked up here and again in
            // getTabsToCallout, so it lands in both groups.
            if(thing instanceof Circle && ((Circle) thing).hasCountersink()) {
                tabs.add((Circle)thing);
            }
        }
        return tabs;
    }

    /**
     * Groups circles by callout part number, keeping the first-seen order of the keys and the
     * original order within each group.
     */
    private Map<String, List<Circle>> sortCSKs(List<Circle> csks) {
        Map<String, List<Circle>> sortedCsks = new LinkedHashMap<String, List<Circle>>();

        for(Circle csk : csks) {
            List<Circle> innerCsks = sortedCsks.get(csk.getPartNumberForCallouts());
            if(null != innerCsks) {
                innerCsks.add(csk);
            } else {
                innerCsks = new ArrayList();
                innerCsks.add(csk);
                sortedCsks.put(csk.getPartNumberForCallouts(), innerCsks);
            }
        }

        return sortedCsks;
    }

    /**
     * Same grouping as sortCSKs, applied to the tapped-hole circles.
     */
    private Map<String, List<Circle>> sortTabs(List<Circle> tabs) {
        Map<String, List<Circle>> sortedTabs = new LinkedHashMap<String, List<Circle>>();

        for(Circle tab : tabs) {
            List<Circle> innerCsks = sortedTabs.get(tab.getPartNumberForCallouts());
            if(null != innerCsks) {
                innerCsks.add(tab);
            } else {
                innerCsks = new ArrayList();
                innerCsks.add(tab);
                sortedTabs.put(tab.getPartNumberForCallouts(), innerCsks);
            }
        }

        return sortedTabs;
    }

    private List<Circle> getTabsToCallout() {
        List<Circle> circles = new ArrayList();
        for(Thing thing : this.drawOptions.getThingsToCallout()) {
            if(thing instanceof Circle && ((Circle) thing).hasTappedHole()) {
                circles.add((Circle)thing);
            }
        }
        return circles;
    }

    private void initSelectionPane() {
        //Add One for Total Row
        String[] columnNames={"Hardware Name", "Quantity"};
        // One extra row is reserved for the Total line after the groups.
        Object[][] rowdata = new Object[thingMap.keySet().size()+1][columnNames.length];

        int entryIdx = 0;
        int total = 0;
        for(Map.Entry<ThingInspectionCell, List<? extends Thing>> entry : thingMap.entrySet()) {
            rowdata[entryIdx][0] = entry.getKey();
            // The quantity is wrapped in a cell that carries the group's color, so both columns of
            // a row share one color object.
            rowdata[entryIdx][1] = new ThingInspectionCell("" +entry.getValue().size(), entry.getKey().getCellColor());
            total += entry.getValue().size();
            entryIdx++;
        }

        // After the loop, entryIdx equals the group count, which is the last index. Example:
        // groups of 3 and 5 fill rows 0 and 1, then row 2 reads Total, 8.
        rowdata[entryIdx][0] = "Total";
        rowdata[entryIdx][1] = "" + total;

        thingSelectionTable = new JTable(rowdata, columnNames);
        // With no editor for Object cells, the table refuses to edit any cell.
        thingSelectionTable.setDefaultEditor(Object.class, null);

        // Selection is read on release so that it reflects the click or key that just finished.
        thingSelectionTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                onThingSelectionChangedEvent();
            }
        });

        thingSelectionTable.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyPressed(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                onThingSelectionChangedEvent();
            }
        });

        tableScrollPane = new JScrollPane(thingSelectionTable);
        tableScrollPane.setPreferredSize(new Dimension(250, Constants.FullScreenSize.height));
        // Turning auto-resize off keeps the fixed 150- and 100-pixel column widths set below.
        // Together they match the 250-pixel preferred width of the scroll pane.
        thingSelectionTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        resizeColumnWidth(thingSelectionTable);
    }

    /**
     * Sets 50-pixel rows, plus a multiline renderer with fixed minimum and preferred widths on
     * columns 0 and 1; it expects at least two columns.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        table.setRowHeight(50);
        columnModel.getColumn(0).setCellRenderer(new MultilineTableCellRenderer());
        columnModel.getColumn(0).setPreferredWidth(150);
        columnModel.getColumn(0).setMinWidth(150);
        columnModel.getColumn(1).setCellRenderer(new MultilineTableCellRenderer());
        columnModel.getColumn(1).setPreferredWidth(100);
        columnModel.getColumn(1).setMinWidth(100);
    }


    private void onThingSelectionChangedEvent() {
        List<Thing> selectedHardware = getSelectedThings();
        fireThingSelectionChangeListeners(selectedHardware);
    }

    /**
     * The Total row holds a String rather than a cell, so it is skipped. An empty selection yields
     * an empty list.
     */
    public List<Thing> getSelectedThings() {
        int [] selectedRows = thingSelectionTable.getSelectedRows();
        List<Thing> selectedHardware = new ArrayList<Thing>();
        for(int selectedRow : selectedRows) {
            if(thingSelectionTable.getModel().getValueAt(selectedRow, 0) instanceof ThingInspectionCell) {
                ThingInspectionCell selectedPartName = (ThingInspectionCell)thingSelectionTable.getModel().getValueAt(selectedRow, 0);
                // The things from several selected rows are concatenated in row order.
                selectedHardware.addAll(this.thingMap.get(selectedPartName));
            }
        }
        return selectedHardware;
    }

    public boolean contains3DImage() {
        return false;
    }

    public void addToImageWorkInstructions(List<ImageWorkInstruction> imageWorkInstructions) {
    }

    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> workInstructionItems) {
    }

    public void addThingSelectionChangeListeners(ThingSelectionChangeListener listener) {
        this.thingSelectionChangeListeners.add(listener);
    }

    /**
     * Listeners are called in registration order on the calling thread, all with the same list.
     */
    private void fireThingSelectionChangeListeners(List<Thing> hardwareSelected) {
        for(ThingSelectionChangeListener listener : this.thingSelectionChangeListeners) {
            listener.onHardwareSelectionChange(hardwareSelected);
        }
    }

    @Override
    public void onPostInstructionChanged() {
        // selectAll changes the selection without any mouse or key release, so listeners are not
        // notified by this step.
        if(this.firstTimePlaced) {
            thingSelectionTable.selectAll();
            this.firstTimePlaced = false;
        }
    }
}

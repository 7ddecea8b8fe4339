/*
 * Builds and shows a non-modal window from a ListOfView2Ds. Each view state becomes a tab with a
 * scrolling three-column grid of labels, one per view, each with its image above the coordinates
 * of its normal.
 */
package com.melrivel.utils.viewgenerators;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Shows a list of 2D views, one tab per view state, each view with the direction it looks along.
 */
public class View2DDialog extends JDialog {

    public View2DDialog(ListOfView2Ds views) {
        setTitle("2D Views");
        setModal(false);
        setLayout(new BorderLayout());

        JTabbedPane tabs = new JTabbedPane();
        for (ViewState viewState : views.getViewStates()) {
            // With 0 rows and 3 columns the grid adds rows as needed: 7 views make 3 rows, the
            // last holding one label, with 5-pixel gaps.
            JPanel panel = new JPanel(new GridLayout(0, 3, 5, 5));
            for (View2D view : views.getView2Ds(viewState)) {
                // A view without an image still gets a label that shows only its text.
                JLabel label = new JLabel(view.getImage() == null ? null : new ImageIcon(view.getImage()));
                double[] n = view.getViewNormal().getNormal().getDPoint();
                // Each coordinate is printed with three decimals in the default locale, so a
                // normal of (0, 0, 1) reads (0.000, 0.000, 1.000).
                label.setText(String.format("(%.3f, %.3f, %.3f)", n[0], n[1], n[2]));
                label.setHorizontalTextPosition(JLabel.CENTER);
                label.setVerticalTextPosition(JLabel.BOTTOM);
                panel.add(label);
            }
            tabs.addTab(viewState.toString(), new JScrollPane(panel));
        }
        add(tabs, BorderLayout.CENTER);

        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only releases this dialog; because it is not modal, the main window stays usable
                // while it is open.
                dispose();
            }
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(closeButton);
        add(buttonPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}

/*
 * Accordion-style view of a QuickLaunchBarModel. Headers of bars before the current one stack in
 * topPanel, the current header and a scrollable BarPanel fill the centre, and later headers stack
 * in bottomPanel. Every model event rebuilds all of this in render. A header click sets the
 * model's current index, whose event triggers the rebuild. Mouse listeners added to the panel are
 * remembered and reattached to each rebuilt child.
 */
package com.solsadex.util.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class QuickLaunchBarPanel extends JPanel {

  private final JPanel topPanel = new JPanel(new GridLayout(1, 1));

  private final JPanel bottomPanel = new JPanel(new GridLayout(1, 1));

  /**
   * Centre component from the last render, kept so the next render can remove it before adding a
   * new one.
   */
  private JPanel visibleComponent = null;

  private BarPanel visibleBarPanel;

  private JComponent visibleHeaderComponent;

  private final QuickLaunchBarModel quickLaunchBarModel;

  private final BarHeaderRendererIF barHeaderRenderer;

  private final QuickLaunchBarItemRendererIF barItemRenderer;

  public QuickLaunchBarPanel(final QuickLaunchBarModel quickLaunchBarModel,
      final BarHeaderRendererIF barHeaderRenderer, final QuickLaunchBarItemRendererIF barItemRenderer) {
    this.quickLaunchBarModel = quickLaunchBarModel;
    this.barHeaderRenderer = barHeaderRenderer;
    this.barItemRenderer = barItemRenderer;

    setLayout(new BorderLayout());
    add(topPanel, BorderLayout.NORTH);
    add(bottomPanel, BorderLayout.SOUTH);

    // Renders once before listening, so a model filled beforehand shows immediately.
    render();
    quickLaunchBarModel.addListDataListener(new ListDataListener() {

      public void intervalAdded(final ListDataEvent e) {
        render();
      }

      public void intervalRemoved(final ListDataEvent e) {
        render();
      }

      public void contentsChanged(final ListDataEvent e) {
        render();
      }

    });
  }

  private JButton getHeaderButton(final int barIndex, final BarModel barModel,
      final boolean isCurrent) {
    final JButton button = barHeaderRenderer.getHeaderComponent(barModel.getName(),
        isCurrent);
    // The lambda captures this header's index. The click fires contentsChanged, and the listener
    // re-runs render. The client property lets QuickLaunchBarModel.getBarIndex identify the button
    // as an event source.
    button.addActionListener( e -> quickLaunchBarModel.setCurrentBarIndex(barIndex));
    QuickLaunchBarModel.setBarIndex(button, barIndex);
    return button;
  }

  private void render() {
    topPanel.removeAll();
    bottomPanel.removeAll();

    if (visibleComponent != null) {
      remove(visibleComponent);
    }

    // With an empty model only the clearing above happens, leaving the area empty.
    if (!quickLaunchBarModel.isEmpty()) {
      final GridLayout topLayout = (GridLayout) topPanel.getLayout();
      // For example, 5 bars with current 2 give 2 top rows (bars 0, 1) and 5-2-1=2 bottom rows
      // (bars 3, 4). Zero rows is allowed because the column count stays 1.
      topLayout.setRows(quickLaunchBarModel.getCurrentBarIndex());
      for (int barIndex = 0; barIndex < quickLaunchBarModel.getCurrentBarIndex(); ++barIndex) {
        final BarModel barModel = quickLaunchBarModel.elementAt(barIndex);
        topPanel.add(getHeaderButton(barIndex, barModel, false));
      }
      topPanel.validate();

      final BarModel barModel = quickLaunchBarModel.elementAt(quickLaunchBarModel
          .getCurrentBarIndex());

      visibleBarPanel = new BarPanel(barModel, barItemRenderer);
      final JScrollPane scrollPaneBar = new JScrollPane(visibleBarPanel);
      scrollPaneBar.setHorizontalScrollBarPolicy(
          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPaneBar.setVerticalScrollBarPolicy(
          ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

      visibleComponent = new JPanel(new BorderLayout());
      visibleHeaderComponent = getHeaderButton(
          quickLaunchBarModel.getCurrentBarIndex(), barModel, true);
      visibleComponent.add(visibleHeaderComponent, BorderLayout.NORTH);
      visibleComponent.add(scrollPaneBar, BorderLayout.CENTER);
      add(visibleComponent, BorderLayout.CENTER);

      final GridLayout bottomLayout = (GridLayout) bottomPanel.getLayout();
      bottomLayout.setRows(quickLaunchBarModel.getSize()
          - quickLaunchBarModel.getCurrentBarIndex() - 1);
      for (int barIndex = quickLaunchBarModel.getCurrentBarIndex() + 1; barIndex < quickLaunchBarModel
          .getSize(); ++barIndex) {
        final BarModel barModel1 = quickLaunchBarModel.elementAt(barIndex);
        bottomPanel.add(getHeaderButton(barIndex, barModel1, false));
      }
      bottomPanel.validate();
    }
    // Children were all replaced, so the stored listeners are reattached before revalidate lays
    // them out.
    updateInfo();
    revalidate();
  }

  /**
   * Listeners registered on the panel, copied onto each child after every render.
   */
  private final List<MouseListener> mouseListeners = new ArrayList<>();

  @Override
  public synchronized void addMouseListener(final MouseListener l) {
    super.addMouseListener(l);
    mouseListeners.add(l);
    updateInfo();
  }

  /**
   * Also detaches the listener from every current child.
   */
  @Override
  public synchronized void removeMouseListener(final MouseListener l) {
    super.removeMouseListener(l);
    mouseListeners.remove(l);
    for (final Component component : topPanel.getComponents()) {
      component.removeMouseListener(l);
    }
    for (final Component component : bottomPanel.getComponents()) {
      component.removeMouseListener(l);
    }
    if (visibleBarPanel != null) {
      visibleBarPanel.removeMouseListener(l);
    }
    if (visibleHeaderComponent != null) {
      visibleHeaderComponent.removeMouseListener(l);
    }
    updateInfo();
  }

  /**
   * Removing every listener before re-adding them prevents duplicates when the same component is
   * updated repeatedly.
   */
  private void updateMouseListener(final JComponent component) {
    for (final MouseListener mouseListener : mouseListeners) {
      component.removeMouseListener(mouseListener);
    }
    for (final MouseListener mouseListener : mouseListeners) {
      component.addMouseListener(mouseListener);
    }
  }

  private void updateInfo() {
    for (int n = 0; n < topPanel.getComponentCount(); ++n) {
      updateMouseListener((JComponent) topPanel.getComponent(n));
    }
    for (int n = 0; n < bottomPanel.getComponentCount(); ++n) {
      updateMouseListener((JComponent) bottomPanel.getComponent(n));
    }
    if (visibleBarPanel != null) {
      updateMouseListener(visibleBarPanel);
      visibleBarPanel.updateInfo();
    }
    if (visibleHeaderComponent != null) {
      updateMouseListener(visibleHeaderComponent);
    }
  }

}

package com.solsadex.junon.swing.common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

public class NoEditOnEscKeyAdapter extends KeyAdapter {
  // On va permettre que les essais de sortie d'edition d'une JTable (partout l'echap est utilisé pour annuler).
  // S'il n'y a pas d'edition en cours, l'appui sur l'echap est purement et simplement annulé.
  // Sinon, on le laisse passer et le survol doit sortir de l'edition.
  public void keyPressed (KeyEvent e) {
    // Only Escape is filtered; other keys are untouched.
    if (e.getExtendedKeyCode () == KeyEvent.VK_ESCAPE) {
      // Assumes the adapter is attached only to a JTable; any other component throws
      // ClassCastException.
      JTable table = (JTable) e.getComponent ();
      // Outside editing, Escape is consumed so later handling of this press ignores it. During
      // editing it passes on to cancel the edit.
      if (!table.isEditing ()) {
        // if sur edition permet d'eviter de bloquer une entree d'TextField qui pourrait etre fait
        e.consume ();
        return;
      }

    }
    // KeyAdapter's methods are empty, so this call has no effect and the event continues
    // unconsumed.
    super.keyReleased (e);
  }
}

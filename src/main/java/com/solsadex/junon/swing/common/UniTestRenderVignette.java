/*
 * Swing frame that times the rendering of 110 by 110 layer images and appends one result line per
 * run to a list. Refresh starts a run, either on the calling thread or inside a SwingWorker. With
 * "operation alike" checked, the run walks every part layer's path in the class's main project.
 * Otherwise it walks layer indices 0 to 1023. Each render fills a native buffer and copies it into
 * a BufferedImage, and the buffer is then freed. Elapsed time is shown in the label and printed.
 */
package com.solsadex.junon.swing.common;

import com.solsadex.basic.directbuffer.DirectBufferUtil;
import com.solsadex.basic.misc.StringUtil;
import com.solsadex.junon.impl.JunonLayImpl;
import com.solsadex.junon.impl.JunonRenderVignetteImpl;
import com.solsadex.junon.impl.JunonTabCouchesImpl;
import com.solsadex.junon.shared.NC10nGraphElemType;
import com.solsadex.junon.shared.NClass;
import com.solsadex.junon.shared.NLayer;
import com.solsadex.junon.shared.NProject;
import com.solsadex.junon.swing.AbstractJunonFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.nio.ByteBuffer;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;

public class UniTestRenderVignette extends AbstractJunonFrame {
  /**
   * Builds the frame for the given class, sizes it and shows it. The constructor prepares the
   * vignettes before anything is displayed.
   */
  public static void main (NClass nClass) {
    UniTestRenderVignette testDial = new UniTestRenderVignette (nClass);
    testDial.pack ();
    testDial.setVisible (true);
  }

  private final JCheckBox withThread = new JCheckBox ("Avec Thread ", false);
  private final JProgressBar progressBar;
  private final JList<String> imageList;
  private final DefaultListModel<String> listModel;
  private final JLabel resultLabel;
  /**
   * Count of layer indices that uniTest renders, and the progress bar maximum.
   */
  private final int nbLayer = 1024;
  /**
   * Every render is 110 by 110 pixels, so each buffer holds 110*110*3 = 36300 bytes.
   */
  private final Dimension imageSize = new Dimension (110, 110);
  private final JCheckBox withRenderlayer = new JCheckBox ("renderLayer remplace renderVignette", false); // renderLayer vs renderVignette
  private final JCheckBox operationAlike = new JCheckBox ("operation alike", true);
  private NClass cClass;

  public UniTestRenderVignette (NClass nClass) {
    cClass = nClass;
    // Vignettes for the main project are prepared once here, before any timed run.
    JunonTabCouchesImpl.getInstance ().prepareVignettes (cClass.getMainProject ());
    setLayout (new BorderLayout ());

    // Only uniTest moves this bar. The path walk leaves it untouched.
    progressBar = new JProgressBar (0, nbLayer);
    progressBar.setPreferredSize (new Dimension (250, 25));
    add (progressBar, BorderLayout.NORTH);

    imageList = new JList<String> ();
    listModel = new DefaultListModel<String> ();
    imageList.setModel (listModel);
    JScrollPane sp = new JScrollPane ();
    sp.setViewportView (imageList);
    add (sp, BorderLayout.CENTER);

    JPanel southPanel = new JPanel ();
    southPanel.setLayout (new BorderLayout ());
    resultLabel = new JLabel ();
    resultLabel.setText (" en cours ...");
    southPanel.add (resultLabel, BorderLayout.EAST);

    JPanel optionPanel = new JPanel (new FlowLayout ());
    optionPanel.add (withThread);
    optionPanel.add (withRenderlayer);
    optionPanel.add (operationAlike);
    southPanel.add (optionPanel, BorderLayout.CENTER);
    JButton btRefresh = new JButton ("Refresh");
    btRefresh.addActionListener (new ActionListener () {
      public void actionPerformed (ActionEvent e) {
        launchTest (cClass);
      }
    });
    southPanel.add (btRefresh, BorderLayout.WEST);
    add (southPanel, BorderLayout.SOUTH);
    pack ();
  }

  private void launchTest (final NClass nClass) {
    // Checkbox states are read when Refresh is pressed. Without the thread option, the whole run
    // blocks the event thread, so the bar and the label repaint only after it ends.
    if (withThread.isSelected ()) {
      SwingWorker<Object, Object> sw = new SwingWorker<Object, Object> () {
        protected Object doInBackground () throws Exception {
          if( operationAlike.isSelected() ) uniTestOperation(nClass);
          else uniTest (nClass);
          return null;
        }

        protected void done () {
          super.done ();
        }
      };
      sw.execute ();
    }
    else{
      if(operationAlike.isSelected()) uniTestOperation(nClass); else uniTest (nClass);
    }
  }

  private void uniTestOperation (NClass nClass) {
    long start = System.currentTimeMillis ();
    NProject nProject = nClass.getMainProject ();
    int count = 0;
    for (NLayer part : JunonTabCouchesImpl.getInstance ().getPartLayers (nProject)) {
      for (NC10nGraphElemType op : JunonTabCouchesImpl.getInstance().getPartPath(nProject,part,false)) {
        NLayer nLayer = op.getLayer();
        voidRender (nProject, nLayer);
        count++;
      }
    }
    long t = System.currentTimeMillis () - start;
    // Integer average, guarded against a run with no paths. For example, 2050 ms over 1000 renders
    // gives 2 ms.
    long tmoy = count==0?0:t / count;
    String time = StringUtil.durationToString (t);
    System.out.println (time);
    resultLabel.setText (time);
    String fullMessage = "with thread : "+withThread.isSelected ()+(withRenderlayer.isSelected ()?" [RenderLayer]":"[Render Vignette]")+" =>"+time+" pour "+count+" soit en moyenne "+StringUtil.durationToString (tmoy);
    listModel.addElement (fullMessage);
  }

  private void voidRender (NProject nProject, NLayer nLayer) {
    final int width = imageSize.width;
    final int height = imageSize.height;

    // Always true for the fixed 110 by 110 size.
    if (width > 0 && height > 0) {
      // Native buffer of three bytes per pixel, matching the TYPE_3BYTE_BGR image below.
      ByteBuffer bdata = DirectBufferUtil.create (width * height * 3);
      try {
        if (withRenderlayer.isSelected ())
          JunonRenderVignetteImpl.getInstance ().renderLayer (imageSize, nProject, nLayer, bdata);
        else
          JunonRenderVignetteImpl.getInstance ().renderVignette (imageSize, nProject, nLayer, bdata);

        BufferedImage dimg = new BufferedImage (width, height, BufferedImage.TYPE_3BYTE_BGR);
        final byte[] imgData = ((DataBufferByte) dimg.getRaster ().getDataBuffer ()).getData ();
        // Copies imgData.length bytes from the buffer's current position into the image. The image
        // is then dropped, so the copy counts only toward the measured time.
        bdata.get (imgData);
      }
      finally {
        // Freed in finally, so the native memory is released even when rendering throws.
        DirectBufferUtil.free (bdata);
      }
    }
  }

  private void uniTest (final NClass nClass) {
    long start = System.currentTimeMillis ();
    NProject nProject = nClass.getMainProject ();
    int i = 0;
    for (int layIndex = 0; layIndex < nbLayer; layIndex++) {
      // Set before rendering, so the bar shows the index being rendered and stops at 1023 of 1024.
      progressBar.setValue (i);
      // Layers come from global indices 0 to 1023, not from the project passed to the render.
      NLayer nLayer = JunonLayImpl.getInstance ().getLayerFromIndex (layIndex);
      voidRender (nProject, nLayer);
      i++;
    }
    String time = StringUtil.durationToString (System.currentTimeMillis () - start);
    System.out.println (time);
    resultLabel.setText (time);
    String fullMessage = "with thread : "+withThread.isSelected ()+(withRenderlayer.isSelected ()?" [RenderLayer]":"[Render Vignette]")+" =>"+time;
    listModel.addElement (fullMessage);
  }
}

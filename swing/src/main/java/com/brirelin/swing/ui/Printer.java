/*
 * Prints a Swing component through a print dialog. The static print method wraps the component in
 * a new Printer, which builds an A4 attribute set, hands the job a SimplePrintableArea for that
 * component, and prints only if the user confirms the dialog. The outcome comes back as a boolean
 * from the private dialog method.
 */
package com.brirelin.swing.ui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class Printer
{
    private MediaSizeName defaultSize = MediaSizeName.ISO_A4;
    /**
     * The printable area starts 15 mm from the left and top edges and is 187 mm wide by 267 mm
     * tall, in millimetre units.
     */
    private MediaPrintableArea defaultPrintableArea = new MediaPrintableArea(15, 15, 187, 267, MediaPrintableArea.MM);
    // fit the widest part of the doc into the page when scaling
    // the height follows proportionally
    private boolean scaleWidthToFit = true;
    private double pageEndY = 0;
    private double pageStartY = 0;
    private int currentPage = -1;

    private JComponent _printComponent = null;

    public Printer(JComponent printComponent)
    {
        super();
        setPrintComponent(printComponent);
    }

    /**
     * Each call builds a fresh Printer, so no printer state carries over from one call to the
     * next. The dialog's result is discarded.
     */
    public static void print(JComponent comp)
    {
        (new Printer(comp)).showPrintDialog();
    }

    private boolean showPrintDialog()
    {
        return showPrintDialog("Java Printing");
    }

    private boolean showPrintDialog(String printJobName)
    {
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        pras.add(defaultSize);
        pras.add(defaultPrintableArea);
        boolean returnResult = false;
        PrinterJob pj = PrinterJob.getPrinterJob();

        // Scaling and page splitting are done by SimplePrintableArea, which is created anew for
        // each dialog.
        pj.setPrintable(createPrintableFor(getPrintComponent()));
        pj.setJobName(printJobName);

        // The dialog writes the user's choices, such as copies, into pras, and print then uses
        // that same set. On cancel, nothing prints and the result stays false.
        if (pj.printDialog(pras))
        {
            try
            {
                pj.print(pras);
                returnResult = true;
            }
            catch (Exception pe)
            {
                // A print failure is only logged here, so the caller just sees false.
                pe.printStackTrace();
            }
        }
        return returnResult;
    }

    /**
     * The demo's PRINT button calls the text area's own showPrintDialog.
     */
    public static void main(String[] args)
    {
        JFrame frame = new JFrame("PrintableTextArea");
        JScrollPane scrollPane = new JScrollPane();
        frame.getContentPane().setLayout(new BorderLayout());
        final PrintableTextArea area = new PrintableTextArea();
        scrollPane.getViewport().add(area, null);
        frame.getContentPane().add(scrollPane, BorderLayout.CENTER);
        frame.getContentPane().add(
                new JButton(new AbstractAction("PRINT")
        {
            public void actionPerformed(ActionEvent event)
            {
                area.showPrintDialog();
            }
        }), BorderLayout.SOUTH);

        frame.setSize(600, 450);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

    private void setPrintComponent(JComponent printComponent)
    {
        _printComponent = printComponent;
    }

    private JComponent getPrintComponent()
    {
        return _printComponent;
    }

    private Printable createPrintableFor(JComponent component)
    {
        return new SimplePrintableArea(component);
    }
}

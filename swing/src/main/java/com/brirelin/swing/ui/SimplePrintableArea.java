package com.brirelin.swing.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.JComponent;
import javax.swing.RepaintManager;

/**
 * Printable that paints one component scaled to the page width and cut into page-height slices;
 * the component must be non-null, and its current size sets the scale and page count.
 */
public class SimplePrintableArea implements Printable
{
    private MediaSizeName defaultSize = MediaSizeName.ISO_A4;
    private MediaPrintableArea defaultPrintableArea = new MediaPrintableArea(15, 15, 187, 267, MediaPrintableArea.MM);
    // fit the widest part of the doc into the page when scaling
    // the height follows proportionally
    private boolean scaleWidthToFit = true;
    private double pageEndY = 0;
    private double pageStartY = 0;
    private int currentPage = -1;

    private JComponent _printComponent = null;

    public SimplePrintableArea(JComponent printComponent)
    {
        super();
        setPrintComponent(printComponent);
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        return simplePrint(g, pf, pageIndex);
    }

    public int simplePrint(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(Color.black);
        // disable double buffering before printing
        RepaintManager currentManager = RepaintManager.currentManager(getPrintComponent());
        boolean wasDoubleBuffered = currentManager.isDoubleBufferingEnabled();
        // Painting then goes straight to the printer graphics rather than an offscreen buffer.
        currentManager.setDoubleBufferingEnabled(false);

        // get the size of the contents of the component
        Dimension d = getPrintComponent().getSize();
        double panelWidth = d.width; // real-world width in pi nts
        double panelHeight = d.height; // height in pi nts
        double pageHeight = pf.getImageableHeight(); // height of printer page

        // printer units per pi nt
        double scale = pf.getImageableWidth() / panelWidth;
        // Page count in printer units: a 600 x 1000 component on a 540 x 720 imageable area scales
        // by 0.9 to 900 high, giving 2 pages.
        int totalNumPages = (int) Math.ceil(scale * panelHeight / pageHeight);
        // Make sure not print empty pages

        if (pageIndex >= totalNumPages)
        {
            currentManager.setDoubleBufferingEnabled(wasDoubleBuffered);
            return Printable.NO_SUCH_PAGE;
        }

        // move to pi nt in imageable space
        g2.translate(pf.getImageableX(), pf.getImageableY());
        // move to the correct page
        g2.translate(0f, -pageIndex * pageHeight);
        // Scale after translating, so the page offset above stays in printer units.
        g2.scale(scale, scale);
        try
        {
            getPrintComponent().paint(g2);
        }
        finally
        {
            currentManager.setDoubleBufferingEnabled(wasDoubleBuffered);
        }
        return Printable.PAGE_EXISTS;
    }

    private void setPrintComponent(JComponent printComponent)
    {
        _printComponent = printComponent;
    }

    private JComponent getPrintComponent()
    {
        return _printComponent;
    }
}

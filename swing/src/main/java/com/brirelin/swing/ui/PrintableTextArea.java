package com.brirelin.swing.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.RepaintManager;
import javax.swing.text.View;

public class PrintableTextArea extends JTextArea implements Printable
{
    private MediaSizeName defaultSize = MediaSizeName.ISO_A4;
    private MediaPrintableArea defaultPrintableArea = new MediaPrintableArea(15, 15, 187, 267, MediaPrintableArea.MM);
    // fit the widest part of the doc into the page when scaling
    // the height follows proportionally
    private boolean scaleWidthToFit = true;
    private double pageEndY = 0;
    private double pageStartY = 0;
    private int currentPage = -1;

    //Flag that indicates wheter the simple print should be used or the Layouts/View printin mehtod
    public boolean printUsingViews = false;

    public PrintableTextArea()
    {
    }

    public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        if (printUsingViews)
        {
            return printUsingViews(g, pf, pageIndex);
        }

        return simplePrint(g, pf, pageIndex);
    }

    /**
     * Paints the whole component scaled so its width fills the imageable width, then shifts it up
     * one page height per index. Example: imageable width 540 over a 600-wide area gives scale
     * 0.9; a 1000-high area becomes 900 units, and 720-unit pages give ceil(1.25) = 2 pages.
     */
    public int simplePrint(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        Graphics2D g2 = (Graphics2D) g;

        g2.setColor(Color.black);
        // disable double buffering before printing
        RepaintManager currentManager = RepaintManager.currentManager(this);
        boolean wasDoubleBuffered = currentManager.isDoubleBufferingEnabled();
        currentManager.setDoubleBufferingEnabled(false);

        // get the size of the contents of the text area
        Dimension d = getSize();
        double panelWidth = d.width; // real-world width in pi nts
        double panelHeight = d.height; // height in pi nts
        double pageHeight = pf.getImageableHeight(); // height of printer page

        // printer units per pi nt
        double scale = pf.getImageableWidth() / panelWidth;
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
        // Scaling comes after both translations, so the page offset stays in printer units.
        g2.scale(scale, scale);
        try
        {
            paint(g2);
        }
        finally
        {
            currentManager.setDoubleBufferingEnabled(wasDoubleBuffered);
        }
        return Printable.PAGE_EXISTS;
    }

    /**
     * Walks the text views so boxes are not cut at a page break; currentPage, pageStartY and
     * pageEndY carry across calls of one job.
     */
    public int printUsingViews(Graphics g, PageFormat pf, int pageIndex) throws PrinterException
    {
        // get the size of the contents of the text area
        Dimension d = getSize();
        double panelWidth = d.width; // real-world width in pi nts
        double panelHeight = d.height; // height in pi nts
        double pageHeight = pf.getImageableHeight(); // height of printer page

        // printer units per pi nt
        double scale = pf.getImageableWidth() / panelWidth;

        Graphics2D g2 = (Graphics2D) g;
        View rootView = getUI().getRootView(this);
        // Scale first, so the clip below is given in component units, the imageable area divided
        // by scale.
        g2.scale(scale, scale);

        // specify thw area to print
        g2.setClip((int) (pf.getImageableX() / scale),
                (int) (pf.getImageableY() / scale),
                (int) (pf.getImageableWidth() / scale),
                (int) (pf.getImageableHeight() / scale));

        // below check is neccessary because there is case when printUsingViews is called where
        // pageIndex doesn't change (page number isn't increased)
        if (pageIndex < currentPage)
        {
            // a lower index means a new job started; drop offsets left by an earlier job
            pageStartY = pageEndY = 0;
            currentPage = -1;
        }
        if (pageIndex > currentPage)
        {
            // Only a higher index advances; a repeated call for the same page reuses the offsets
            // and draws the same slice.
            currentPage = pageIndex;
            // The next page starts where the previous one ended, which printView may have pulled
            // back to the top of a box that did not fit.
            pageStartY += pageEndY;
            pageEndY = g2.getClipBounds().getHeight();
        }

        g2.translate(g2.getClipBounds().getX(), g2.getClipBounds().getY());

        // The document is placed at -pageStartY so this page's slice lands in the clip, whose top
        // is now y = 0.
        if (printView(g2,
                new Rectangle(0, (int) -pageStartY,
                (int) getMinimumSize().getWidth(),
                (int) getPreferredSize().getHeight()),
                rootView))
        {
            return Printable.PAGE_EXISTS;
        }
        else
        {
            // reset coordinates .. .
            pageStartY = pageEndY = 0;
            currentPage = -1;
            return Printable.NO_SUCH_PAGE;
        }
    }

    /**
     * Returns true if any leaf ends below the clip top, meaning content remains; false makes the
     * caller report NO_SUCH_PAGE and reset.
     */
    protected boolean printView(Graphics2D g2, Shape allocatin, View view)
    {
        boolean 	paintedText = false, isVisible = false;
        Rectangle 	paintClip = g2.getClipBounds();

        // check whether given View (passed into the method) has to be divided into subviews
        // (because there exist no text bodies within) or if it is a view without any children
        // (has to be printed entirly)
        if ((view.getViewCount() > 0) && !(view.getClass().getName().equals("javax.swing.text.html.TableView$CellView")))
        {
            // A table cell view counts as a leaf even with children, so a cell is painted or
            // pushed whole.
            for (int i = 0 ; i < view.getViewCount() ; i++)
            {
                Shape childAllocatin  = null;
                childAllocatin = view.getChildAllocation(i, allocatin);

                if (childAllocatin != null)
                {
                    if (printView(g2, childAllocatin, view.getView(i))) // note the recursive call
                    {
                        paintedText = true;
                    }
                }
            }
        }
        else // printView is called recursively until last subview has been reached
            // which is shown below (print all of it):
        {
            double height = allocatin.getBounds().getHeight();
            double y = allocatin.getBounds().getY();
            double ym = allocatin.getBounds().getMaxY();
            double py = paintClip.getY();
            double pym = paintClip.getMaxY();
            double ph = paintClip.getHeight();

            isVisible = allocatin.intersects(paintClip);

            if (ym > py)
            {
                paintedText = true;

                // A leaf taller than the page can never fit, so it is painted on every page it
                // meets.
                if (height > ph && isVisible) // bigger than page height so send it to print
                {
                    view.paint(g2, allocatin);
                }
                else if (y >= py)
                {
                    // extends below page
                    if (ym > pym)
                    {
                        // move page end back to the top of this box
                        if (y < pageEndY) pageEndY = allocatin.getBounds().getY();
                    }
                    // inside page
                    else if (y <= pageEndY)
                    {
                        // Only leaves starting inside the clip, ending inside it and starting no
                        // lower than pageEndY are painted here.
                        view.paint(g2, allocatin);
                    }
                }
            }
        }

        return paintedText;
    }

    public void printWithoutDialog()
    {
        printWithoutDialog("Java Printing", 1);
    }

    public void printWithoutDialog(int copies)
    {
        printWithoutDialog("Java Printing", copies);
    }

    public void printWithoutDialog( String printJobName, int copies)
    {
        // progress cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A4 with 15 mm margins and a 187 x 267 mm printable area; Copies rejects a count below 1
        // with IllegalArgumentException.
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        // copies
        pras.add(new Copies(copies));
        pras.add(defaultSize);
        pras.add(defaultPrintableArea);

        // print job
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setJobName(printJobName);
        pj.setPrintable(this);

        try
        {
            pj.print(pras);
        }
        catch (Exception pe)
        {
            pe.printStackTrace();
        }
        setCursor(Cursor.getDefaultCursor());
    }

    public boolean showPrintDialog()
    {
        return showPrintDialog("Java Printing");
    }

    public boolean showPrintDialog( String printJobName)
    {
        // progress cursor
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        pras.add(defaultSize);
        pras.add(defaultPrintableArea);
        boolean returnResult = false;
        PrinterJob pj = PrinterJob.getPrinterJob();
        pj.setPrintable(this);
        pj.setJobName(printJobName);

        // Returns true only if the user confirms and the job prints without an exception;
        // cancelling returns false. The dialog may change the attributes.
        if (pj.printDialog(pras))
        {
            try
            {
                pj.print(pras);
                returnResult = true;
            }
            catch (Exception pe)
            {
                pe.printStackTrace();
            }
        }
        setCursor(Cursor.getDefaultCursor());
        return returnResult;
    }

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
}

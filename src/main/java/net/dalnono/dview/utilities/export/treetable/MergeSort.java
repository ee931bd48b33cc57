package net.dalnono.dview.utilities.export.treetable;

import net.dalnono.dview.backend.Event;

/**
 * Stable merge sort of an Event array in place. A subclass says how two elements of toSort
 * compare, by their indices.
 */
public abstract class MergeSort
{
  // The array being sorted, for compareElementsAt.
  protected Event[] toSort;

  // Scratch space for merging.
  private Event[] rgoMerge;

  /**
   * Returns below 0, 0 or above 0 as toSort[ixFirst] orders before, with or after
   * toSort[ixSecond].
   */
  public abstract int compareElementsAt(int ixFirst, int ixSecond);

  /**
   * Sorts the array in place. Equal elements keep their order.
   */
  public void sort(Event[] rgoEvent)
  {
    toSort = rgoEvent;
    rgoMerge = new Event[rgoEvent.length];

    mergeSort(0, rgoEvent.length);

    toSort = null;
    rgoMerge = null;
  }

  // Sorts toSort[ixBegin .. ixEnd-1].
  private void mergeSort(int ixBegin, int ixEnd)
  {
    if (ixEnd - ixBegin < 2)
      return;

    int ixMiddle = (ixBegin + ixEnd) >>> 1;

    mergeSort(ixBegin, ixMiddle);
    mergeSort(ixMiddle, ixEnd);

    // The runs stay untouched in toSort while the merge goes to the scratch array, so the
    // indices handed to compareElementsAt stay valid.
    int ixLeft = ixBegin;
    int ixRight = ixMiddle;
    int ixOut = ixBegin;

    while (ixLeft < ixMiddle && ixRight < ixEnd)
    {
      if (compareElementsAt(ixLeft, ixRight) <= 0)
        rgoMerge[ixOut++] = toSort[ixLeft++];
      else
        rgoMerge[ixOut++] = toSort[ixRight++];
    }

    while (ixLeft < ixMiddle)
      rgoMerge[ixOut++] = toSort[ixLeft++];

    while (ixRight < ixEnd)
      rgoMerge[ixOut++] = toSort[ixRight++];

    System.arraycopy(rgoMerge, ixBegin, toSort, ixBegin, ixEnd - ixBegin);
  }
}
